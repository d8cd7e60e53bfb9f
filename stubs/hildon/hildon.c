/*
 * Stand-in for the Hildon library (libhildon-1), which Debian does not package. A HildonWindow
 * is a top-level GTK window that records its menu and its program; the one program records the
 * windows added to it; a banner is a small popup window over its parent's toplevel.
 */
#include <hildon/hildon.h>

struct _HildonProgram {
	GSList *windows;
};

struct _HildonWindow {
	GtkWindow parent;
};

struct _HildonBanner {
	GtkWindow parent;
	GtkWidget *icon;
	GtkWidget *label;
	guint timeout;
};

typedef GtkWindowClass HildonWindowClass;
typedef GtkWindowClass HildonBannerClass;

G_DEFINE_TYPE (HildonWindow, hildon_window, GTK_TYPE_WINDOW)
G_DEFINE_TYPE (HildonBanner, hildon_banner, GTK_TYPE_WINDOW)

static void hildon_window_class_init (HildonWindowClass *klass) {}
static void hildon_window_init (HildonWindow *self) {}
static void hildon_banner_class_init (HildonBannerClass *klass) {}
static void hildon_banner_init (HildonBanner *self) {}

static void
program_remove_window (GtkWidget *window, HildonProgram *self)
{
	self->windows = g_slist_remove (self->windows, window);
}

HildonProgram *
hildon_program_get_instance (void)
{
	static HildonProgram program;
	return &program;
}

void
hildon_program_add_window (HildonProgram *self, HildonWindow *window)
{
	self->windows = g_slist_append (self->windows, window);
	g_object_set_data (G_OBJECT (window), "hildon-program", self);
	g_signal_connect (window, "destroy", G_CALLBACK (program_remove_window), self);
}

GtkWidget *
hildon_window_new (void)
{
	return g_object_new (hildon_window_get_type (), "type", GTK_WINDOW_TOPLEVEL, NULL);
}

void
hildon_window_set_menu (HildonWindow *self, GtkMenu *menu)
{
	g_object_set_data (G_OBJECT (self), "hildon-menu", menu);
}

/* A banner closed by its timeout is hidden, not destroyed: its caller may still destroy it. */
static gboolean
banner_timed_out (gpointer self)
{
	((HildonBanner *) self)->timeout = 0;
	gtk_widget_hide (GTK_WIDGET (self));
	return G_SOURCE_REMOVE;
}

static void
banner_destroyed (HildonBanner *self)
{
	hildon_banner_set_timeout (self, 0);
}

static GtkWidget *
banner_new (GtkWidget *widget, GtkWidget *icon, const gchar *text)
{
	HildonBanner *self = g_object_new (hildon_banner_get_type (), "type", GTK_WINDOW_POPUP, NULL);
	GtkWidget *box = gtk_box_new (GTK_ORIENTATION_HORIZONTAL, 6);

	self->icon = icon;
	self->label = gtk_label_new (text);
	gtk_box_pack_start (GTK_BOX (box), icon, FALSE, FALSE, 0);
	gtk_box_pack_start (GTK_BOX (box), self->label, FALSE, FALSE, 0);
	gtk_container_set_border_width (GTK_CONTAINER (self), 12);
	gtk_container_add (GTK_CONTAINER (self), box);
	gtk_window_set_transient_for (GTK_WINDOW (self), GTK_WINDOW (gtk_widget_get_toplevel (widget)));
	gtk_window_set_position (GTK_WINDOW (self), GTK_WIN_POS_CENTER_ON_PARENT);
	g_signal_connect (self, "destroy", G_CALLBACK (banner_destroyed), NULL);
	gtk_widget_show_all (GTK_WIDGET (self));
	return GTK_WIDGET (self);
}

GtkWidget *
hildon_banner_show_information (GtkWidget *widget, const gchar *icon_name, const gchar *text)
{
	return banner_new (widget, gtk_image_new_from_icon_name (icon_name ? icon_name : "dialog-information", GTK_ICON_SIZE_BUTTON), text);
}

GtkWidget *
hildon_banner_show_animation (GtkWidget *widget, const gchar *animation_name, const gchar *text)
{
	GtkWidget *spinner = gtk_spinner_new ();

	gtk_spinner_start (GTK_SPINNER (spinner));
	return banner_new (widget, spinner, text);
}

void
hildon_banner_set_text (HildonBanner *self, const gchar *text)
{
	gtk_label_set_text (GTK_LABEL (self->label), text);
}

void
hildon_banner_set_icon (HildonBanner *self, const gchar *icon_name)
{
	gtk_image_set_from_icon_name (GTK_IMAGE (self->icon), icon_name, GTK_ICON_SIZE_BUTTON);
}

void
hildon_banner_set_icon_from_file (HildonBanner *self, const gchar *icon_file)
{
	gtk_image_set_from_file (GTK_IMAGE (self->icon), icon_file);
}

/* Closes the banner after timeout milliseconds; 0 never closes it. */
void
hildon_banner_set_timeout (HildonBanner *self, guint timeout)
{
	if (self->timeout)
		g_source_remove (self->timeout);
	self->timeout = timeout ? g_timeout_add (timeout, banner_timed_out, self) : 0;
}

/*
 * Stand-in for the Hildon library (libhildon-1), which Debian does not package: the calls that
 * libtf-hildon-gtk makes, on plain GTK3.
 */
#ifndef HILDON_H
#define HILDON_H

#include <gtk/gtk.h>

typedef struct _HildonProgram HildonProgram;
typedef struct _HildonWindow HildonWindow;
typedef struct _HildonBanner HildonBanner;

HildonProgram *hildon_program_get_instance (void);
void hildon_program_add_window (HildonProgram *self, HildonWindow *window);

GtkWidget *hildon_window_new (void);
void hildon_window_set_menu (HildonWindow *self, GtkMenu *menu);

GtkWidget *hildon_banner_show_information (GtkWidget *widget, const gchar *icon_name, const gchar *text);
GtkWidget *hildon_banner_show_animation (GtkWidget *widget, const gchar *animation_name, const gchar *text);
void hildon_banner_set_text (HildonBanner *self, const gchar *text);
void hildon_banner_set_icon (HildonBanner *self, const gchar *icon_name);
void hildon_banner_set_icon_from_file (HildonBanner *self, const gchar *icon_file);
void hildon_banner_set_timeout (HildonBanner *self, guint timeout);

#endif

/*
 * JNI side of com.tf.moblin.internal.hildon.Hildon: each native method calls the Hildon function
 * of the same name. hildon_widget_destroy_on_button_press and hildon_widget_detach_handler are
 * this library's own.
 */
#include <jni.h>
#include <stdint.h>
#include <hildon/hildon.h>

#define HANDLE(h) ((void *) (intptr_t) (h))
#define JHANDLE(p) ((jlong) (intptr_t) (p))

/* Copies a NULL terminated byte array from Hildon.toByteArray; NULL stays NULL. */
static gchar *
to_string (JNIEnv *env, jbyteArray bytes)
{
	gchar *result = NULL;
	if (bytes) {
		jbyte *data = (*env)->GetByteArrayElements (env, bytes, NULL);
		result = g_strdup ((const gchar *) data);
		(*env)->ReleaseByteArrayElements (env, bytes, data, JNI_ABORT);
	}
	return result;
}

/* Shows a banner of one kind, with the name of its icon or animation and its text. */
static jlong
show_banner (JNIEnv *env, GtkWidget *(*show) (GtkWidget *, const gchar *, const gchar *), jlong widget, jbyteArray name, jbyteArray text)
{
	gchar *name_string = to_string (env, name), *text_string = to_string (env, text);
	jlong result = JHANDLE (show (HANDLE (widget), name_string, text_string));
	g_free (name_string);
	g_free (text_string);
	return result;
}

/* Calls a banner's setter with the string in bytes. */
static void
set_string (JNIEnv *env, void (*set) (HildonBanner *, const gchar *), jlong self, jbyteArray bytes)
{
	gchar *string = to_string (env, bytes);
	set (HANDLE (self), string);
	g_free (string);
}

JNIEXPORT jlong JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1program_1get_1instance (JNIEnv *env, jclass that)
{
	return JHANDLE (hildon_program_get_instance ());
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1program_1add_1window (JNIEnv *env, jclass that, jlong self, jlong window)
{
	hildon_program_add_window (HANDLE (self), HANDLE (window));
}

JNIEXPORT jlong JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1window_1new (JNIEnv *env, jclass that)
{
	return JHANDLE (hildon_window_new ());
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1window_1set_1menu (JNIEnv *env, jclass that, jlong window, jlong menu)
{
	hildon_window_set_menu (HANDLE (window), HANDLE (menu));
}

JNIEXPORT jlong JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1show_1information (JNIEnv *env, jclass that, jlong widget, jbyteArray icon_name, jbyteArray text)
{
	return show_banner (env, hildon_banner_show_information, widget, icon_name, text);
}

JNIEXPORT jlong JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1show_1animation (JNIEnv *env, jclass that, jlong widget, jbyteArray animation_name, jbyteArray text)
{
	return show_banner (env, hildon_banner_show_animation, widget, animation_name, text);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1text (JNIEnv *env, jclass that, jlong self, jbyteArray text)
{
	set_string (env, hildon_banner_set_text, self, text);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1icon (JNIEnv *env, jclass that, jlong self, jbyteArray icon_name)
{
	set_string (env, hildon_banner_set_icon, self, icon_name);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1icon_1from_1file (JNIEnv *env, jclass that, jlong self, jbyteArray icon_name)
{
	set_string (env, hildon_banner_set_icon_from_file, self, icon_name);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1timeout (JNIEnv *env, jclass that, jlong self, jint timeout)
{
	hildon_banner_set_timeout (HANDLE (self), timeout);
}

static gboolean
destroy_widget (GtkWidget *widget)
{
	gtk_widget_destroy (widget);
	return TRUE;
}

JNIEXPORT jint JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1widget_1destroy_1on_1button_1press (JNIEnv *env, jclass that, jlong self)
{
	gtk_widget_add_events (HANDLE (self), GDK_BUTTON_PRESS_MASK);
	return g_signal_connect (HANDLE (self), "button-press-event", G_CALLBACK (destroy_widget), NULL);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1widget_1detach_1handler (JNIEnv *env, jclass that, jlong self, jint id)
{
	g_signal_handler_disconnect (HANDLE (self), id);
}

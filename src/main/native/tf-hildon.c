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
	gchar *icon = to_string (env, icon_name), *string = to_string (env, text);
	jlong result = JHANDLE (hildon_banner_show_information (HANDLE (widget), icon, string));
	g_free (icon);
	g_free (string);
	return result;
}

JNIEXPORT jlong JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1show_1animation (JNIEnv *env, jclass that, jlong widget, jbyteArray animation_name, jbyteArray text)
{
	gchar *animation = to_string (env, animation_name), *string = to_string (env, text);
	jlong result = JHANDLE (hildon_banner_show_animation (HANDLE (widget), animation, string));
	g_free (animation);
	g_free (string);
	return result;
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1text (JNIEnv *env, jclass that, jlong self, jbyteArray text)
{
	gchar *string = to_string (env, text);
	hildon_banner_set_text (HANDLE (self), string);
	g_free (string);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1icon (JNIEnv *env, jclass that, jlong self, jbyteArray icon_name)
{
	gchar *string = to_string (env, icon_name);
	hildon_banner_set_icon (HANDLE (self), string);
	g_free (string);
}

JNIEXPORT void JNICALL
Java_com_tf_moblin_internal_hildon_Hildon__1hildon_1banner_1set_1icon_1from_1file (JNIEnv *env, jclass that, jlong self, jbyteArray icon_name)
{
	gchar *string = to_string (env, icon_name);
	hildon_banner_set_icon_from_file (HANDLE (self), string);
	g_free (string);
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

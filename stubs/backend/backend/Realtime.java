// Stands in for the API's realtime-database writer: it writes the entries the app listens to through the Firebase stand-in in the same JVM.
package backend;

import java.lang.reflect.Method;

/**
 * Writes through FirebaseDatabase.getInstance().getReference(path).setValue(value) / removeValue().
 * Reached by reflection, so the back end also runs on its own (no app, no Firebase stand-in), where
 * the writes simply go nowhere.
 */
final class Realtime {
    private Realtime() {
    }

    static void set(String path, Object value) {
        try {
            Class<?> db = Class.forName("com.google.firebase.database.FirebaseDatabase");
            Object instance = db.getMethod("getInstance").invoke(null);
            Object ref = db.getMethod("getReference", String.class).invoke(instance, path);
            if (value == null) {
                ref.getClass().getMethod("removeValue").invoke(ref);
            } else {
                Method setValue = ref.getClass().getMethod("setValue", Object.class);
                setValue.invoke(ref, value);
            }
        } catch (ClassNotFoundException e) {
            // No realtime database in this process.
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            System.err.println("backend: realtime write to " + path + " failed: " + e);
        }
    }
}

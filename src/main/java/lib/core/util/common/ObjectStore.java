package lib.core.util.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialised objects kept as named files in the app's files dir.
 */
public class ObjectStore {

    public static boolean save(String path, Object object) {
        File file = new File(ThreadUtils.getContext().getFilesDir(), path);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The object saved under the name, or null when there is none. */
    public static Object load(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

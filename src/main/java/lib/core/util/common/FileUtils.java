package lib.core.util.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** Deletes the named file in the app's files dir (where ObjectStore keeps it). */
    public static boolean delete(String path) {
        return new File(ThreadUtils.getContext().getFilesDir(), path).delete();
    }

    public static class StreamCodec {

        /** Reads the whole stream as UTF-8 and closes it; null when the stream is null or fails. */
        public static String readString(InputStream is) {
            if (is == null) {
                return null;
            }
            try (InputStream in = is) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
    }
}

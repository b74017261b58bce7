/*
 * Part of the course server stand-in (stubs/), not of the app: builds the course zips that the
 * download server hands out, from the plain-text sources in stubs/data/courses/<id>/.
 * Files named *.txt are written in the course file format the app reads (a 128-byte header, then
 * the UTF-8 text with its bytes reversed and every bit inverted) under their name without ".txt";
 * other files (audio) go in as they are.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CourseFiles {
    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    private CourseFiles() {
    }

    /** Text in the course file format. */
    public static byte[] encode(byte[] text) {
        byte[] out = new byte[128 + text.length];
        for (int i = 0; i < text.length; i++) {
            out[out.length - 1 - i] = (byte) (text[i] ^ 0xff);
        }
        return out;
    }

    /** Name of the course's one zip, as the app parses it: id, series tellerex_x100, chapter s14. */
    public static String zipName(String courseId) {
        return courseId + "_tellerex_x100_s14.zip";
    }

    /** The zip of a course's sources, or null when the course has none. */
    public static byte[] zip(String courseId) throws IOException {
        return zip(DATA, courseId);
    }

    /** The zip of a course's sources in the given data folder, or null when the course has none. */
    public static byte[] zip(File dataDir, String courseId) throws IOException {
        File dir = new File(new File(dataDir, "courses"), courseId);
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                String name = f.getName();
                byte[] data = Files.readAllBytes(f.toPath());
                if (name.endsWith(".txt")) {
                    name = name.substring(0, name.length() - 4);
                    data = encode(data);
                }
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

/*
 * Runs in two stages, and the order matters: unpacking must finish before aapt is started, because
 * the aapt command is built from what unpacking found. The main list collects two things into
 * lists that main owns: the resource folders and the manifest package names of its AARs. The test
 * list adds classes only. Every copy out of a zip goes through extract, which both stages share.
 * The build fails with an exception on a bad archive, on a missing AAR manifest when resources
 * exist, or on a nonzero exit from aapt.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven in generate-sources (JDK only): unpacks each AAR listed in
 * target/aars-main.txt and target/aars-test.txt, puts the classes of its classes.jar and libs/*.jar
 * into target/classes (main) or target/test-classes (test), then runs aapt over src/main/res and
 * the AARs' res folders to make R.java for the app and every library package, and the resource
 * package that Robolectric loads.
 * Arguments: the project folder, the framework-res.apk to link against.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpack(target, "aars-main.txt", target.resolve("classes"), resDirs, packages);
        // Null lists make unpack skip the res and manifest step, so test AARs add classes only and
        // get no R class.
        unpack(target, "aars-test.txt", target.resolve("test-classes"), null, null);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // With -m, aapt writes R.java under package folders inside the -J folder. With -f, it
        // overwrites earlier output. With --auto-add-overlay, the later -S folders may add
        // resources that src/main/res lacks, instead of only overriding them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // The library res folders come after the app's own, so they act as overlays in the same
        // order as the main list.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // The flag is left out when no AAR brought resources. Otherwise the packages are joined
        // with colons, for example a:b, and aapt writes one more R.java for each.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit fails the build step; aapt's own output has already gone to the console
        // through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    private static void unpack(Path target, String listName, Path classesDir, List<String> resDirs,
                               List<String> packages) throws IOException {
        Path list = target.resolve(listName);
        // A missing or blank list is not an error: nothing is unpacked and classesDir is not
        // created.
        if (!Files.exists(list)) return;
        String text = Files.readString(list).trim();
        if (text.isEmpty()) return;
        Files.createDirectories(classesDir);
        int index = 0;
        // Entries are separated by the platform path separator, which is a colon on Unix and a
        // semicolon on Windows.
        for (String aar : text.split(File.pathSeparator)) {
            Path out = target.resolve("aars").resolve(listName.charAt(4) + "" + index++ + "-" + Path.of(aar).getFileName());
            extract(Path.of(aar), out, null);
            Path classesJar = out.resolve("classes.jar");
            // Only .class entries are taken from the jars, and a later jar overwrites a class of
            // the same name from an earlier one.
            if (Files.exists(classesJar)) extract(classesJar, classesDir, ".class");
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (var jars = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        if (jar.toString().endsWith(".jar")) extract(jar, classesDir, ".class");
                    }
                }
            }
            Path res = out.resolve("res");
            // An AAR whose res folder is absent or holds only empty folders adds nothing for aapt.
            // Once res has files, the AAR's AndroidManifest.xml must exist, or readString throws.
            if (resDirs != null && Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                // The first package attribute in the manifest is taken. If none matches, the res
                // folder is still linked but no extra R class is made for it.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    private static boolean hasFiles(Path dir) throws IOException {
        try (var walk = Files.walk(dir)) {
            return walk.anyMatch(Files::isRegularFile);
        }
    }

    /** Unzips archive into dir; with a suffix, only the entries whose names end with it. */
    private static void extract(Path archive, Path dir, String suffix) throws IOException {
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Folder entries are skipped because createDirectories below makes each file's
                // parents.
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                Path dest = dir.resolve(e.getName()).normalize();
                // After normalising, an entry name such as ../x resolves outside dir and is
                // skipped.
                if (!dest.startsWith(dir)) continue;
                Files.createDirectories(dest.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

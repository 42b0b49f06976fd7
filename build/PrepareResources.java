/*
 * Unpacks each AAR under target/aars, then builds the app's R classes and a resource package with
 * aapt in a single run. Each AAR's classes.jar and libs jars are unpacked into target/classes. Its
 * res entries are copied to target/aar-res, and if its R.txt is not empty, its manifest package is
 * added to the extra packages. The app's own resource directories and then each AAR's resource
 * directory, in name order, become aapt's -S list. A non-zero aapt exit code ends the program with
 * that same code.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin as a single-file program): unpacks each AAR of target/aars (its classes.jar and
 * libs/*.jar into target/classes, its res/ into target/aar-res), then runs Debian's aapt to make the R classes of the
 * app, of the extra packages given and of the AARs, and the resource APK that Robolectric loads (target/paddc.ap_).
 * Arguments: project dir, framework-res.apk, ':'-separated extra packages.
 */
public class PrepareResources {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        // Wrapped in an ArrayList because AAR packages are appended later; an empty third argument
        // still yields one empty entry.
        List<String> extraPackages = new ArrayList<>(Arrays.asList(args[2].split(":")));
        List<Path> resDirs = new ArrayList<>();
        // App directories come first: aapt gives the leftmost -S match precedence, so these
        // override same-named AAR resources.
        for (String own : new String[]{"src/main/res", "stubs/libs/res"}) {
            if (Files.isDirectory(base.resolve(own))) resDirs.add(base.resolve(own));
        }
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when target/aars is missing and has no set order; sorting fixes the
        // -S order between builds.
        Arrays.sort(aars == null ? new File[0] : aars);
        for (File aar : aars == null ? new File[0] : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path res = aarRes.resolve(name).resolve("res");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Every jar is unpacked into the same directory, so a class in a later jar
                    // replaces the same class from an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        // Drops the leading "res/", e.g. res/values/values.xml becomes
                        // aar-res/<name>/res/values/values.xml.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml") && n.contains("/values")) {
                            // aapt 1 knows <item type="id">, not the newer <id> tag
                            String s = new String(data, StandardCharsets.UTF_8);
                            // Only self-closing tags with a name as their sole attribute match,
                            // e.g. <id name="foo"/> becomes <item type="id" name="foo"/>.
                            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                            data = s.getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(out, data);
                    } else if (n.equals("R.txt") && e.getSize() != 0) {
                        // A non-empty R.txt means the AAR declares resources, so its manifest
                        // package is passed to aapt and gets its own R class.
                        String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        // Skips a package that is already listed, so one shared by several AARs or
                        // given as an argument appears once.
                        if (m.find() && !extraPackages.contains(m.group(1))) extraPackages.add(m.group(1));
                    }
                }
            }
            // The directory exists only if at least one res entry was written, so AARs without
            // resources add no -S.
            if (Files.isDirectory(res)) resDirs.add(res);
        }
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -m creates package directories under -J for the R sources, -I links against the
        // framework resources, -F writes the resource APK, and --auto-add-overlay accepts
        // resources that exist only in later -S directories.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("paddc.ap_").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages));
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // inheritIO sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // Exiting with aapt's code makes the calling build step fail, and the full command is
        // printed for rerunning by hand.
        if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
    }

    /**
     * Copies every file entry of the jar stream into dir. META-INF entries, such as jar manifests
     * and signatures, are skipped.
     */
    static void unpackJar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dir.resolve(e.getName()).normalize();
            // An entry whose normalized path resolves outside dir, e.g. "../x.class", is skipped.
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            // Files.copy reads only up to the end of the current entry, because ZipInputStream
            // stops there.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

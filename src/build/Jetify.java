/*
 * Runs the jetifier on every file with the given extension directly inside IN_DIR and writes each
 * result, under the same name, into OUT_DIR. The files are collected as input-to-output mappings,
 * and one transform call handles all of them.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** java Jetify.java IN_DIR OUT_DIR [EXT]: android.support -> androidx in every IN_DIR/*.EXT (default aar). */
public class Jetify {
    public static void main(String[] a) throws Exception {
        File in = new File(a[0]), out = new File(a[1]);
        String ext = a.length > 2 ? a[2] : "aar";
        out.mkdirs();
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null);
        Set<FileMapping> m = new LinkedHashSet<>();
        // listFiles returns null when IN_DIR is not a readable directory. The null check then
        // leaves the set empty, and the run reports 0 files. The extension match is
        // case-sensitive.
        File[] fs = in.listFiles((d, n) -> n.endsWith("." + ext));
        if (fs != null) for (File f : fs) m.add(new FileMapping(f, new File(out, f.getName())));
        p.transform2(m, true, false);
        System.out.println("jetified " + m.size() + " file(s) into " + out);
    }
}

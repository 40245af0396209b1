import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewrites old support-library AARs to AndroidX in place, as Gradle's android.enableJetifier does.
 * Run as a single-file program: java -cp JETIFIER_CLASSPATH Jetify.java DIR NAME.aar [NAME2.aar ...]
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, true, false, null);
        for (int i = 1; i < args.length; i++) {
            File in = new File(dir, args[i]);
            if (!in.isFile()) throw new IllegalArgumentException("no such AAR: " + in);
            File out = new File(dir, args[i] + ".jetified");
            Set<FileMapping> mapping = new HashSet<>();
            mapping.add(new FileMapping(in, out));
            processor.transform(mapping, false);
            if (out.isFile()) {
                Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + in);
            } else {
                System.out.println("nothing to jetify in " + in); // already androidx (an earlier build)
            }
        }
    }
}

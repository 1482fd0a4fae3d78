/*
 * Runs javadoc as a child process in a fresh temporary folder and checks the files that Doclet
 * writes into that folder's prop subfolder. The javadoc helper builds the command from the running
 * JDK's own javadoc binary and appends each test's options and package names. read loads one
 * written file as UTF-8. The tests check the file names, their exact text, which link base is
 * chosen when options repeat, and failure when prop is missing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the real javadoc with JavadocHost and Doclet over the sample sources in src/test/resources.
 */
public class DocletTest
{

    /**
     * Each test gets a new, empty root, which is also javadoc's working directory, so files from
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int javadoc(boolean prop, String... args) throws Exception
    {
        // Creating prop is the precondition for output; passing false lets a test run without it.
        if (prop)
            folder.newFolder("prop");
        // The doclet classes load from target/classes, so the main code must be compiled before
        // these tests run.
        List<String> command = new ArrayList<>(List.of(
            Paths.get(System.getProperty("java.home"), "bin", "javadoc").toString(), "-quiet",
            "-docletpath", new File("target/classes").getAbsolutePath(), "-doclet", "JavadocHost",
            "-sourcepath", new File("src/test/resources").getAbsolutePath()));
        command.addAll(Arrays.asList(args));
        // inheritIO shows javadoc's messages on the test console; waitFor returns the exit code.
        return new ProcessBuilder(command).directory(folder.getRoot()).inheritIO().start().waitFor();
    }

    private String read(String name) throws Exception
    {
        return Files.readString(folder.getRoot().toPath().resolve("prop").resolve(name), StandardCharsets.UTF_8);
    }

    @Test
    public void writesAPropertiesFileForEachClass() throws Exception
    {
        assertEquals(0, javadoc(true, "de.toem.bar", "javax.bar", "org.bar"));
        // File.list gives no fixed order, hence the sort; the nested Needle gets a file of its
        // own, named with its enclosing class.
        String[] files = new File(folder.getRoot(), "prop").list();
        Arrays.sort(files);
        assertArrayEquals(new String[] {"de.toem.bar.Meter", "javax.bar.Gauge", "javax.bar.Gauge.Needle",
            "org.bar.Plain"}, files);
        // Each line is key=HTML. A class key is its qualified name; a method key joins static,
        // return type and qualified name with dashes, then the erased parameter types. In the
        // anchor, String[] becomes java.lang.String:A.
        assertEquals("de.toem.bar.Meter=<b>public Meter</b><br/>Reads meters of a bar. Every probe is read in "
            + "rounds of its own. The readings are kept.<br/><b>Class: </b><a href='https://javadoc.example/images/"
            + "javadoc3.0/de/toem/bar/Meter.html'>de.toem.bar.Meter</a><br/>\n"
            + "static-long[]-de.toem.bar.Meter.read(java.lang.String[],int)=<b>public static long[] read("
            + "java.lang.String[] probes, int rounds)</b><br/>Reads the probes.<br/><b>Class: </b><a href='https://"
            + "javadoc.example/images/javadoc3.0/de/toem/bar/Meter.html#read-java.lang.String:A-int-'>de.toem.bar."
            + "Meter</a><br/><b>Parameters:</b><ul><li><b>probes</b> the probes to read</li><li><b>rounds</b> how "
            + "often</li></ul><br/><b>Returns: </b>the readings\n", read("de.toem.bar.Meter"));
        // Packages under javax link to the Java 8 API docs by default; the interface shows as
        // public abstract. The second sentence is gone, and {@link Object} leaves two spaces
        // before Object.
        assertEquals("javax.bar.Gauge=<b>public abstract Gauge</b><br/>A gauge shows one value of a  Object at a "
            + "time.<br/><b>Class: </b><a href='https://docs.oracle.com/javase/8/docs/api/javax/bar/Gauge.html'>"
            + "javax.bar.Gauge</a><br/>\n", read("javax.bar.Gauge"));
        // org.bar has no link base, so the class name stays plain text.
        assertEquals("org.bar.Plain=<b>public final Plain</b><br/>A plain class.<br/><b>Class: </b>org.bar.Plain"
            + "<br/>\n", read("org.bar.Plain"));
    }

    @Test
    public void linksUseTheLastTargetAndTheJre() throws Exception
    {
        // -target is given twice, with -jre between; the later -target wins for de.toem, and -jre
        // replaces the default base for javax.
        assertEquals(0, javadoc(true, "-target", "https://a.example/doc", "-jre", "https://j.example/api",
            "-target", "https://b.example/doc", "de.toem.bar", "javax.bar"));
        String meter = read("de.toem.bar.Meter");
        assertTrue(meter.contains("<a href='https://b.example/doc/de/toem/bar/Meter.html'>"));
        assertTrue(meter.contains("<a href='https://b.example/doc/de/toem/bar/Meter.html#read-java.lang.String:A-int-'>"));
        assertTrue(read("javax.bar.Gauge").contains("<a href='https://j.example/api/javax/bar/Gauge.html'>"));
        String needle = read("javax.bar.Gauge.Needle");
        assertTrue(needle.contains("/api/javax/bar/Gauge.Needle.html'>"));
        // A method with no parameters gets the anchor angle- on its nested type's page.
        assertTrue(needle.contains("/api/javax/bar/Gauge.Needle.html#angle-'>"));
    }

    @Test
    public void failsWithoutPropFolder() throws Exception
    {
        assertNotEquals(0, javadoc(false, "org.bar"));
        // javadoc fails and leaves the root empty: the doclet does not create prop itself.
        assertArrayEquals(new String[0], folder.getRoot().list());
    }
}

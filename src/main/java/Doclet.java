/*
 * Generates a properties-style file of HTML snippets for each class javadoc passes in. start reads
 * the -target and -jre options into two static base paths, then opens one file per class. It
 * writes one entry for the class through addClass, then one entry per method through addMethod.
 * Both builders link classes under the java prefix or the TARGET prefix, shorten comments from
 * other packages, and apply the same escaping before writing a key=value line. Options must be
 * read first, because the builders read the shared static paths.
 */
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * A doclet generating property files with HTML descriptions of classes and methods.
 */
public class Doclet
{

    /**
     * Default link bases; readOptions overwrites them before any entry is built, and every later
     * class and method uses the result.
     */
    static String TARGET = "https://javadoc.example/images/javadoc3.0";
    static String JRE    = "https://docs.oracle.com/javase/8/docs/api";

    /**
     * Returning 2 tells javadoc that the option takes one value; returning 0 marks any other
     * option as not handled by this doclet.
     */
    public static int optionLength(String option)
    {
        if (option.equals("-target"))
            return 2;
        if (option.equals("-jre"))
            return 2;
        return 0;
    }

    /**
     * javadoc passes every option here, not just these two, so each row is matched by name; opt[1]
     * exists because optionLength declared a length of 2, and a repeated option keeps its last
     * value.
     */
    private static void readOptions(String[][] options)
    {
      for (int i = 0; i < options.length; i++)
      {
          String[] opt = options[i];
          if (opt[0].equals("-target"))
          {
             TARGET = opt[1];
          }
          else if (opt[0].equals("-jre"))
          {
              JRE = opt[1];
          }
      }
    }

    public static boolean start(RootDoc root)
    {
    	try
    	{
    	    readOptions(root.options());
    	    ClassDoc[] classes = root.classes();
    	    for (int i = 0; i < classes.length; i++)
    	    {    		
    	        ClassDoc clazz = classes[i];    	        
    		    // One output file per class, named by its qualified name under a relative prop
    		    // directory; if the directory is missing, PrintWriter throws
    		    // FileNotFoundException.
    		    PrintWriter writer = new PrintWriter("prop/"+clazz.qualifiedName(), "UTF-8");       	
    	        addClass(clazz, writer);
    	        MethodDoc[] methods = clazz.methods();
    		    for (int j = 0; j < methods.length; j++)
    		    {
    		       addMethod(clazz, methods[j], writer);
    		        
    		    }
    		    writer.close();
    	    }    		
    	    // Any file that fails to open ends the run early, and start returns false, so that
    	    // javadoc reports the failure.
    	    return true;
    	} 
    	catch (FileNotFoundException e)
    	{
    	} catch (UnsupportedEncodingException e)
    	{
    	}
    	return false;
    }


    private static void addClass(ClassDoc clazz, PrintWriter writer)
    {
	    String identifier = clazz.qualifiedName();
	    StringBuilder builder = new StringBuilder();
	    builder.append("<b>");
	    builder.append(clazz.modifiers());
	    builder.append(" ");
	    builder.append(clazz.name());
	    builder.append("</b>");
	    builder.append("<br/>");

	    // shorten foreign comments to the first sentence ending after 40 characters
	    String commentText = clazz.commentText();
	    // Comments longer than 50 characters, outside the TARGET prefix, are cut at the first
	    // period found from index 40; for a 60-character comment with periods at 30 and 45, the
	    // text ends at index 45, keeping that period.
	    if (commentText.length() > 50 && !clazz.qualifiedName().startsWith("de.toem"))
	    {
	      int idx = commentText.indexOf('.', 40);
	      if (idx > 0)
	         commentText = commentText.substring(0, Math.min(idx+1, commentText.length()));
	    }
	    builder.append(commentText+"<br/>");
	 
	    
	    String docpath = null;
	    // The prefix test also matches names such as javax.swing, which then link under JRE too.
	    if (clazz.qualifiedName().startsWith("java"))
	    {
	       docpath = JRE;
	    }
	    else if (clazz.qualifiedName().startsWith("de.toem"))
	    {
	       docpath = TARGET;
	    }
	    if (docpath != null) 
		{
		    // Each package segment becomes a path segment, so "java.util.List" becomes JRE +
		    // "/java/util/List" + ".html". A nested class keeps its outer name: "/java/util/Map.Entry".
		    docpath += "/"+clazz.qualifiedName().substring(0, clazz.qualifiedName().lastIndexOf(clazz.name())).replace('.', '/')+clazz.name();
		    builder.append("<b>Class: </b>");
		    builder.append("<a href=\""+docpath+".html\">"+clazz.qualifiedName()+"</a><br/>");
		}
	    else
	    {
		    builder.append("<b>Class: </b>");
		    builder.append(clazz.qualifiedName()+"<br/>");
	    }

	    String content = builder.toString();
	    // "{@link Foo}" loses "{@link" and then "}", leaving " Foo"; double quotes become single
	    // quotes, so the href attribute is written with single quotes.
	    content = content.replaceAll("\\n", "<br/>");
	    content = content.replaceAll("\"", "'");
	    content = content.replaceAll("\\\\", "");
	    content = content.replaceAll("\\{[^\\s]*", "");
	    content = content.replaceAll("\\}", "");
	    
	    // The class key is its qualified name; method keys start with "-" or "static-", so the two
	    // kinds do not collide.
	    writer.write(identifier+"="+content+"\n");
    }
    
    
    private static void addMethod(ClassDoc clazz, MethodDoc method, PrintWriter writer)
    {
	    // Key is modifier flag, return type and qualified name with signature, for example
	    // "-void-a.B.m(int, int)".
	    String identifier = (method.modifiers().contains("static") ? "static-": "-")+method.returnType()+"-"+
	    		             method.qualifiedName()+method.signature();
	    // Whitespace is stripped because a properties reader would end the key at the first space,
	    // so "(int, int)" becomes "(int,int)".
	    identifier = identifier.replaceAll("\\s", "");
	    StringBuilder builder = new StringBuilder();
	    builder.append("<b>");
	    builder.append(method.modifiers());
	    builder.append(" ");
	    builder.append(method.returnType());
	    builder.append(" ");
	    builder.append(method.name());
	    
	    builder.append("(");
	    Parameter[] parameters = method.parameters();
	    for (int k = 0; k < parameters.length; k++)
	    {
            if (k > 0)
                builder.append(", ");
           
	        builder.append(parameters[k].toString());
	    }
	    builder.append(")");
	    
	    builder.append("</b>");
	    builder.append("<br/>");

	    // shorten foreign comments to the first sentence ending after 40 characters
	    String commentText = method.commentText();
	    // Only the declaring class's package decides shortening and linking here, the same rule as
	    // for the class entry.
	    if (commentText.length() > 50 && !clazz.qualifiedName().startsWith("de.toem"))
	    {
	      int idx = commentText.indexOf('.', 40);
	      if (idx > 0)
	         commentText = commentText.substring(0, Math.min(idx+1, commentText.length()));
	    }
	    builder.append(commentText+"<br/>");
	 
	    
	    String docpath = null;
	    if (clazz.qualifiedName().startsWith("java"))
	    {
	       docpath = JRE;
	    }
	    else if (clazz.qualifiedName().startsWith("de.toem"))
	    {
	       docpath = TARGET;
	    }
	    if (docpath != null) 
		{
		    docpath += "/"+clazz.qualifiedName().substring(0, clazz.qualifiedName().lastIndexOf(clazz.name())).replace('.', '/')+clazz.name();
		    
		    builder.append("<b>Class: </b>");
		    builder.append("<a href=\""+docpath+".html#");		    
		    builder.append(method.name());
		    // Builds the anchor from the name and qualified parameter types, adding ":A" once for
		    // any array depth: m(String[] a, int b) gives "#m-java.lang.String:A-int-".
		    for (int k = 0; k < parameters.length; k++)
		    {
		        builder.append("-"+parameters[k].type().qualifiedTypeName()+
		        		      (parameters[k].type().dimension().isEmpty() ? "" : ":A"));
		    }
		    builder.append("-");
		    builder.append("\">"+clazz.qualifiedName()+"</a><br/>");
		}
	    else
	    {
		    builder.append("<b>Class: </b>");
		    builder.append(clazz.qualifiedName()+"<br/>");
	    }
	    
	    ParamTag[] ptags = method.paramTags();
	    // The Parameters heading and list are written even when the method has no @param tags.
	    builder.append("<b>Parameters:</b>");
	    builder.append("<ul>");
	    for (int k = 0; k < ptags.length; k++)
	    {
	        builder.append("<li><b>" + ptags[k].parameterName() + "</b> " + ptags[k].parameterComment() + "</li>");	        
	    }
	    builder.append("</ul>");
	    builder.append("<br/>");
	    Tag[] tags = method.tags("@return");
	    builder.append("<b>Returns: </b>");
	    // Several return tags are joined with no separator.
	    for (int k = 0; k < tags.length; k++)
	    {
	        builder.append(tags[k].text());
	    }
	    String content = builder.toString();
	    content = content.replaceAll("\\n", "<br/>");
	    content = content.replaceAll("\"", "'");
	    content = content.replaceAll("\\\\", "");
	    content = content.replaceAll("\\{[^\\s]*", "");
	    content = content.replaceAll("\\}", "");
	    writer.write(identifier+"="+content+"\n");
    }
}

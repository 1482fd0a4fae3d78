// Stand-in for the old javadoc host of doclets (gone from JDK 13 on): a doclet of JDK 17's own API that
// the real javadoc tool loads, and that hands Doclet its options and classes as com.sun.javadoc stand-ins.
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.source.doctree.BlockTagTree;
import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.DocTree;
import com.sun.source.doctree.ParamTree;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;

/**
 * Declares Doclet's options, keeps each one given as {name, values...} in command-line order, and
 * runs Doclet.start over the included types.
 */
public class JavadocHost implements jdk.javadoc.doclet.Doclet
{

    /**
     * Only -target and -jre are recorded here, so RootDoc.options() returns just those. The old
     * javadoc RootDoc.options() also returned the tool's own options, such as -sourcepath and
     * -doclet.
     */
    private final List<String[]> options = new ArrayList<>();
    private DocletEnvironment environment;

    @Override
    public void init(Locale locale, Reporter reporter)
    {
    }

    @Override
    public String getName()
    {
        return "JavadocHost";
    }

    @Override
    public SourceVersion getSupportedSourceVersion()
    {
        return SourceVersion.latest();
    }

    @Override
    public Set<Option> getSupportedOptions()
    {
        return Stream.of("-target", "-jre").map(name -> new Option()
        {
            public int getArgumentCount()
            {
                return Doclet.optionLength(name) - 1;
            }

            public String getDescription()
            {
                return "base URL of the linked docs";
            }

            public Kind getKind()
            {
                return Kind.STANDARD;
            }

            public List<String> getNames()
            {
                return List.of(name);
            }

            public String getParameters()
            {
                return "URL";
            }

            public boolean process(String option, List<String> arguments)
            {
                List<String> given = new ArrayList<>(arguments);
                given.add(0, option);
                options.add(given.toArray(new String[0]));
                return true;
            }
        }).collect(Collectors.toSet());
    }

    @Override
    public boolean run(DocletEnvironment environment)
    {
        this.environment = environment;
        ClassDoc[] classes = ElementFilter.typesIn(environment.getIncludedElements()).stream()
            .map(ClassElement::new).toArray(ClassDoc[]::new);
        return Doclet.start(new RootDoc()
        {
            public ClassDoc[] classes()
            {
                return classes;
            }

            public String[][] options()
            {
                return options.toArray(new String[0][]);
            }
        });
    }

    private static String text(List<? extends DocTree> trees)
    {
        return trees.stream().map(DocTree::toString).collect(Collectors.joining());
    }

    private abstract class Documented
    {
        final Element element;
        final DocCommentTree comment;

        Documented(Element element)
        {
            this.element = element;
            comment = environment.getDocTrees().getDocCommentTree(element);
        }

        public String name()
        {
            return element.getSimpleName().toString();
        }

        public String modifiers()
        {
            return element.getModifiers().stream().map(Modifier::toString).collect(Collectors.joining(" "));
        }

        public String commentText()
        {
            return comment == null ? "" : text(comment.getFullBody());
        }

        Stream<BlockTagTree> blockTags(String tagname)
        {
            return (comment == null ? Stream.<DocTree>empty() : comment.getBlockTags().stream())
                .filter(tag -> tag instanceof BlockTagTree block && tagname.equals("@" + block.getTagName()))
                .map(BlockTagTree.class::cast);
        }
    }

    private class ClassElement extends Documented implements ClassDoc
    {
        ClassElement(TypeElement type)
        {
            super(type);
        }

        public String name()
        {
            int length = environment.getElementUtils().getPackageOf(element).getQualifiedName().length();
            return qualifiedName().substring(length == 0 ? 0 : length + 1);
        }

        public String qualifiedName()
        {
            return ((TypeElement) element).getQualifiedName().toString();
        }

        public MethodDoc[] methods()
        {
            return ElementFilter.methodsIn(element.getEnclosedElements()).stream().filter(environment::isIncluded)
                .map(method -> new MethodElement(this, method)).toArray(MethodDoc[]::new);
        }
    }

    private class MethodElement extends Documented implements MethodDoc
    {
        private final ClassDoc owner;
        private final ExecutableElement method;

        MethodElement(ClassDoc owner, ExecutableElement method)
        {
            super(method);
            this.owner = owner;
            this.method = method;
        }

        public String qualifiedName()
        {
            return owner.qualifiedName() + "." + name();
        }

        public Type returnType()
        {
            return new TypeName(method.getReturnType());
        }

        public String signature()
        {
            return Stream.of(parameters()).map(parameter -> parameter.type().toString())
                .collect(Collectors.joining(", ", "(", ")"));
        }

        public Parameter[] parameters()
        {
            return method.getParameters().stream().map(parameter -> new Parameter()
            {
                public Type type()
                {
                    return new TypeName(parameter.asType());
                }

                public String toString()
                {
                    return type() + " " + parameter.getSimpleName();
                }
            }).toArray(Parameter[]::new);
        }

        public ParamTag[] paramTags()
        {
            return blockTags("@param").map(ParamTree.class::cast).map(tag -> new ParamTag()
            {
                public String parameterName()
                {
                    return tag.getName().toString();
                }

                public String parameterComment()
                {
                    return text(tag.getDescription());
                }
            }).toArray(ParamTag[]::new);
        }

        public Tag[] tags(String tagname)
        {
            // A block tag prints as "@name text": its text is what follows the name.
            return blockTags(tagname).map(tag -> (Tag) () -> tag.toString().substring(tagname.length()).strip())
                .toArray(Tag[]::new);
        }
    }

    private class TypeName implements Type
    {
        private String dimension = "";
        private final String qualifiedTypeName;

        TypeName(TypeMirror type)
        {
            type = environment.getTypeUtils().erasure(type);
            while (type.getKind() == TypeKind.ARRAY)
            {
                dimension += "[]";
                type = ((ArrayType) type).getComponentType();
            }
            qualifiedTypeName = type.toString();
        }

        public String qualifiedTypeName()
        {
            return qualifiedTypeName;
        }

        public String dimension()
        {
            return dimension;
        }

        public String toString()
        {
            return qualifiedTypeName + dimension;
        }
    }
}

// Stand-in for the old doclet API (com.sun.javadoc), gone from JDK 13 on: only the members Doclet calls.
package com.sun.javadoc;

public interface MethodDoc
{
    String qualifiedName();
    String name();
    String modifiers();
    String commentText();
    Type returnType();
    String signature();
    Parameter[] parameters();
    ParamTag[] paramTags();
    Tag[] tags(String tagname);
}

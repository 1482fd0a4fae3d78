// Stand-in for the old doclet API (com.sun.javadoc), gone from JDK 13 on: only the members Doclet calls.
package com.sun.javadoc;

public interface ParamTag
{
    String parameterName();
    String parameterComment();
}

package org.bar;

/**
 * A plain class.
 */
public final class Plain
{
}

/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package remi.lib.support.dialog;

public class LayoutDialog
{
}

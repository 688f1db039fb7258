/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrovio.view;

public class SeisAny_Toolbar_InvokeAction
{

}

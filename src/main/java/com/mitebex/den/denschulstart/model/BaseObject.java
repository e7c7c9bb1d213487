/*
 * Empty base type with no members.
 */
package com.mitebex.den.denschulstart.model;

public class BaseObject {
}

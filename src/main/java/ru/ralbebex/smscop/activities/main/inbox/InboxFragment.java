/*
 * Declares InboxFragment, an empty class with no fields or methods.
 */
package ru.ralbebex.smscop.activities.main.inbox;

public class InboxFragment {
}

/*
 * Callback that receives the integer id of a clicked side navigation item.
 */
package ru.ralbebex.smscop.widgets.sidenavigation;

public interface ISideNavigationCallback {
    public void onSideNavigationItemClick(int itemId);
}

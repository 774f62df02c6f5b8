/*
 * Holds the view tag key under which views store their SavedStateOwner.
 */
package app.savedstate;

public abstract class TagIds {

    public static int ownerTagKey = app.R.id.pager;

}

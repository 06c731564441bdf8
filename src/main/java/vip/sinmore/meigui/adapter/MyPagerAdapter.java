/*
 * Declares an empty class with no members and no behavior.
 */
package vip.sinmore.meigui.adapter;

public class MyPagerAdapter  {
}

/*
 * The contract for one selectable payment row: display text, fee text and click action, with the
 * "more" and balance indicators off unless a subclass overrides them.
 */
package com.talvetra.gamesdk.trade;

abstract class ClickAdapter
{
  public abstract String getDisplayText();

  public abstract String getFeeStr();

  public abstract void onClick();

  public boolean isShowMore()
  {
    return false;
  }

  public boolean isShowBalance() {
    return false;
  }
}

/*
 * Popup that lists the supported locales, each bound to a table child named after the part of its
 * code after the underscore, with the current locale's child checked. Clicking a child switches
 * the locale and refreshes the header; selected holds the checked child.
 */
package screens;

import Extend.GLocale;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Screens.Popup;

public class LanguagePopup extends Popup {
  public IActor selected;

  public LanguagePopup() {
    super("Language");
    String locales[] = GLocale.i.GetLocales();
    IGroup table = iGroup.FindITable("table");
    for (String e : locales) {
      // For "en_US" the child looked up is "US"; a code with no underscore throws
      // ArrayIndexOutOfBoundsException.
      String code = e.split("_")[1];
      IGroup ichild = (IGroup) table.GetIChild(code);
      bindLocale(e, ichild);
      if (e.equals(GLocale.i.Get())) {
        setSelected(ichild);
      }
    }
    AddClick("btClose", this::Hide);
  }

  private void selectLocale(IGroup ichild, String e) {
    // Clicking the entry that is already checked does nothing.
    if (this.selected != null && this.selected.GetActor().equals(ichild.GetActor())) return;
    setSelected(ichild);
    GLocale.i.Set(e);
    FindIGroup("header").RefreshContent();
  }

  public final void bindLocale(String e, IGroup ichild) {
    ichild.RunAction("uncheck");
    ichild.AddClick(() -> selectLocale(ichild, e));
  }

  public void setSelected(IActor selected) {
    if (this.selected != null) this.selected.RunAction("uncheck");
    this.selected = selected;
    this.selected.RunAction("check");
  }

}

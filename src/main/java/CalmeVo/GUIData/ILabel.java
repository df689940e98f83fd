package CalmeVo.GUIData;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.Translate;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Wraps a label. Its text is a key of Translate and shows in the current language; a text with
 * no translation shows as it is.
 */
public class ILabel extends IActor {
    public String text;

    public ILabel(Label label) {
        super(label);
        // The text the label shows when wrapped becomes its key.
        text = label.getText().toString();
    }

    public void SetText(Object text) {
        // A null value is stored as the text "null".
        this.text = String.valueOf(text);
        ((Label) actor).setText(Translate.i.Get(this.text));
    }

    /**
     * Shows the label's text with the value in place of its "%", or the value itself when the
     * text has no "%".
     */
    public void ReplaceText(Object value) {
        // A null text counts as a lone "%". Every "%" is replaced, so "Score: %" with 5 shows
        // "Score: 5".
        String shown = text == null ? "%" : Translate.i.Get(text);
        ((Label) actor).setText(shown.contains("%") ? shown.replace("%", String.valueOf(value)) : String.valueOf(value));
    }

    /**
     * The text the label shows.
     */
    public String GetText() {
        return ((Label) actor).getText().toString();
    }

    @Override
    public void RefreshLanguage() {
        // Translates the stored key again, so the label follows a language change.
        SetText(text);
    }

    @Override
    public void Refresh() {
        SetText(text);
        super.Refresh();
    }

    @Override
    protected Actor NewActor() {
        // Copies only the text, style, alignment and font scale. Other label settings start at
        // their defaults.
        Label label = (Label) actor;
        Label copy = new Label(label.getText(), label.getStyle());
        copy.setAlignment(label.getLabelAlign(), label.getLineAlign());
        copy.setFontScale(label.getFontScaleX(), label.getFontScaleY());
        return copy;
    }

    @Override
    protected IActor NewIActor(Actor actor) {
        return new ILabel((Label) actor);
    }
}

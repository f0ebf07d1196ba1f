package dordelin.alldict.com.base.entity;

/**
 * id is only set through setId; flag stays 0 unless the four-argument constructor is used.
 */
public class Sample{
    private int id;
    private String text;
    private String meaning;
    private String pronunciation;
    private int flag;

    public void setText(String text) {
        this.text = text;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {

        return text;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * The arguments are text, pronunciation, meaning, in that order, not the field order.
     */
    public Sample(String text, String pronunciation, String meaning) {
        this.text = text;
        this.meaning = meaning;
        this.pronunciation = pronunciation;
    }

    public Sample(int flag, String text, String pronunciation, String meaning) {
        this.text = text;
        this.meaning = meaning;
        this.pronunciation = pronunciation;
        this.flag = flag;
    }
}

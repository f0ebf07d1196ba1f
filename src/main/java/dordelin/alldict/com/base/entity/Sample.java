package dordelin.alldict.com.base.entity;

/**
 * wordCount is only set through setWordCount; id stays 0 unless the four-argument constructor is used.
 */
public class Sample{
    private int wordCount;
    private String name;
    private String image;
    private String color;
    private int id;

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setColor(String color) {
        this.color = color;
    }
    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getName() {

        return name;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    /**
     * The arguments are name, color, image, in that order, not the field order.
     */
    public Sample(String name, String color, String image) {
        this.name = name;
        this.image = image;
        this.color = color;
    }

    public Sample(int id, String name, String color, String image) {
        this.name = name;
        this.image = image;
        this.color = color;
        this.id = id;
    }
}

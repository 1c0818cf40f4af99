package cn.mivevia.android.clanshelper.bean;

/**
 * One row of the player's game data: type is user, hero, arms or spell; a level below 0 is unknown.
 */
public class CocData {

    public String type;
    public String name;
    public int level;
    public int percent;
    public boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

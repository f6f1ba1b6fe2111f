/*
 * Mutable holder of a weight, a left flag and a missing flag. The two-argument constructor leaves
 * isMissing false. Fields are package-private, so code in the same package can change them without
 * the setters.
 */
package ru.rg.newsreader.data;

public class ItemPositionType {

    int weight;
    boolean isLeft;
    boolean isMissing = false;

    public ItemPositionType (int weight, boolean isLeft) {
        this.weight = weight;
        this.isLeft = isLeft;
    }

    public ItemPositionType (int weight, boolean isLeft, boolean isMissing) {
        this.weight = weight;
        this.isLeft = isLeft;
        this.isMissing = isMissing;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setIsMissing(boolean isMissing) {
        this.isMissing = isMissing;
    }

}

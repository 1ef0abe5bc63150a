/*
 * One row of the categories table, fixed once built; hasChilds is true when has_childs is
 * non-zero.
 */
package com.welronex.aghanicartone.Utils;

public class Category {
    private int id;
    private String name;
    private boolean hasChilds;

    public Category(int id, String name, boolean hasChilds) {
        this.id = id;
        this.name = name;
        this.hasChilds = hasChilds;
    }

    public int getId() {return id;}
    public String getName() {return name;}
    public boolean isHasChilds() {return hasChilds;}
}

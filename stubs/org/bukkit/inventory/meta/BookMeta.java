// Stand-in for the Paper API: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public class BookMeta {

    private String title;
    private String author;
    private List<Component> pages = List.of();

    public void setTitle(String title)   { this.title = title; }
    public void setAuthor(String author) { this.author = author; }
    public List<Component> pages()       { return pages; }

    public BookMeta pages(List<Component> pages) {
        this.pages = List.copyOf(pages);
        return this;
    }
}

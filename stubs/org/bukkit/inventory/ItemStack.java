// Stand-in for the Paper API: an item; the only one the plugin makes is a written book.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

public class ItemStack {

    private final Material type;
    private BookMeta meta = new BookMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    /**
     * Returns the stored meta itself, while Paper returns a copy that counts only after
     * setItemMeta.
     */
    public BookMeta getItemMeta()          { return meta; }
    public void setItemMeta(BookMeta meta) { this.meta = meta; }
}

/*
 * Turns a content-type function that takes a record into one that takes a list index, by reading
 * the record at that position.
 */
package uk.tordetec.milkmanager.ui.screens

import uk.tordetec.milkmanager.data.local.MilkRecordEntity

private class ItemContentTypeLambda(
        private val contentType: (item: MilkRecordEntity) -> Any?,
        private val items: List<MilkRecordEntity>
): (Int) -> Any? {
    /**
     * An index outside items makes the list lookup throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

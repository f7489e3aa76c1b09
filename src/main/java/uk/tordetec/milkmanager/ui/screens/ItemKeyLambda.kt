/*
 * Turns a key function that takes a record into one that takes a list index, by looking up the
 * record at that position.
 */
package uk.tordetec.milkmanager.ui.screens

import uk.tordetec.milkmanager.data.local.MilkRecordEntity

private class ItemKeyLambda(
        private val key: (item: MilkRecordEntity) -> Any,
        private val items: List<MilkRecordEntity>
): (Int) -> Any? {
    /**
     * The key function never returns null.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}

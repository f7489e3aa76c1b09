/*
 * Gives one shared key function that returns null for any record it is given.
 */
package uk.tordetec.milkmanager.ui.screens

import uk.tordetec.milkmanager.data.local.MilkRecordEntity

private object NullItemKey : (MilkRecordEntity) -> Any? {
    override fun invoke(item: MilkRecordEntity): Nothing? = null
}

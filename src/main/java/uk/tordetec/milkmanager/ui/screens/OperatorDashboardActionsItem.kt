/*
 * Renders a full-width row with two equal-width buttons for a dashboard list: a filled button that
 * calls onNavigateToLogMilk and an outlined button that calls onNavigateToMembers. It holds no
 * state and only forwards clicks to the caller's callbacks, so the navigation itself happens
 * elsewhere.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * Lazy list item for quick-action buttons.
 */
@Composable
internal fun LazyItemScope.OperatorDashboardActionsItem(
    onNavigateToLogMilk: () -> Unit,
    onNavigateToMembers: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons use weight(1f), so they split the width left after the 12.dp gap equally
        // and stay the same size on any screen width.
        Button(
            onClick = onNavigateToLogMilk,
            modifier = Modifier
                .weight(1f)
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            // tr is given the label in English, Hindi and Punjabi.
            Text(tr("Log Milk", "दूध लॉग करें", "ਦੁੱਧ ਲੌਗ ਕਰੋ"))
        }
        OutlinedButton(
            onClick = onNavigateToMembers,
            modifier = Modifier
                .weight(1f)
                .height(48.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            Text(tr("Members", "सदस्य", "ਮੈਂਬਰ"))
        }
    }
}

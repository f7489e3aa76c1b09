package uk.tordetec.milkmanager.domain

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Pure functional calculation engine for milk transactions.
 * Implements formula: amount = quantity_kg * rate_per_kg
 */
object MilkCalculationEngine {

    /**
     * Calculates the amount payable for a given quantity and rate.
     * Rounded to 2 decimal places using HALF_UP rounding.
     */
    fun calculateAmount(quantityKg: Double, ratePerKg: Double): Double {
        // A zero or negative quantity or rate returns 0.0, so the amount is never negative.
        if (quantityKg <= 0.0 || ratePerKg <= 0.0) return 0.0
        // valueOf uses each double's shortest decimal form, so 12.5 kg at 48.3 gives exactly
        // 603.75.
        return BigDecimal.valueOf(quantityKg)
            .multiply(BigDecimal.valueOf(ratePerKg))
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * Returns the default rate based on milk type.
     */
    fun getHomeDairyDefaultRate(milkType: String): Double {
        // Matching ignores case, and any other type gets 60.0.
        return when (milkType.uppercase()) {
            "COW" -> 50.0
            "BUFFALO" -> 70.0
            else -> 60.0
        }
    }
}

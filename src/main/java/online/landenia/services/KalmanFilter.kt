package online.landenia.services

import kotlin.math.abs

class KalmanFilter(private val processNoise: Double, private val measurementNoise: Double, private var estimatedValue: Double) {
    private var estimationError: Double = 1.0

    // The error grows with the distance between the new estimate and the measurement.
    fun update(measurement: Double): Double {
        // With estimationError 1.0 and measurementNoise 1.0, the gain is 0.5, moving the estimate
        // halfway toward the measurement.
        val kalmanGain = estimationError / (measurementNoise + estimationError)
        estimatedValue += kalmanGain * (measurement - estimatedValue)
        estimationError = (1 - kalmanGain) * estimationError + abs(estimatedValue - measurement) * processNoise
        return estimatedValue
    }
}

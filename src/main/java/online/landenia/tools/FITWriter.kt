/*
 * Encodes one recorded trip as a FIT activity file with the Garmin FIT SDK. writeFitFile reads the
 * sport from AppPreferences and rebuilds the shared messages list in order: start event, developer
 * data id, one record per location, stop event, lap, session, activity and sport. A FileEncoder
 * then writes the file id message first, then device info, then that list, and closes the file.
 * Session distance, steps and descent come from LocationService's current values, while lap
 * distance and the speed figures are computed from the passed locations.
 */
package online.landenia.tools

import android.content.Context
import android.location.Location
import com.garmin.fit.ActivityMesg
import com.garmin.fit.DateTime
import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.DeviceInfoMesg
import com.garmin.fit.Event
import com.garmin.fit.EventMesg
import com.garmin.fit.EventType
import com.garmin.fit.FileEncoder
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Fit
import com.garmin.fit.LapMesg
import com.garmin.fit.Manufacturer
import com.garmin.fit.Mesg
import com.garmin.fit.RecordMesg
import com.garmin.fit.SessionMesg
import com.garmin.fit.Sport
import com.garmin.fit.SportMesg
import com.garmin.fit.SubSport
import java.io.File
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.pow
import kotlin.math.roundToInt
import online.landenia.BuildConfig
import online.landenia.data.AppPreferences
import online.landenia.services.LocationService

/**
 * The messages list belongs to this singleton and is refilled on every writeFitFile call.
 */
@Singleton
class FITWriter @Inject constructor(
    private val context: Context,
) {
    /**
     * Ordered body messages, written after the file id and device info messages.
     */
    private val messages = mutableListOf<Mesg>()
    /**
     * Degrees-to-semicircles factor 2^31/180: 45 degrees becomes 2^29 = 536870912.
     */
    private val toSemicircles = (2.0.pow(31.0)) / 180
    /**
     * UTF-8 bytes of the app name plus version, copied one byte per index into the developer data
     * id's application id.
     */
    private val landeniaFitAppId = ("Landenia " + BuildConfig.VERSION_NAME).toByteArray(Charsets.UTF_8)

    /**
     * locations must be non-empty, since first() and last() throw NoSuchElementException on an
     * empty list; all durations are the span between the first and last fix times.
     */
    fun writeFitFile(startTime: Long, file: File, locations: List<Location>, accumulatedAltitudeGain: Double) {
        val fileType = com.garmin.fit.File.ACTIVITY
        val productId = "Landenia".hashCode()
        // Sums the straight-line metres between consecutive fixes; a single fix yields an empty
        // pair list and a total of 0.
        val totalDistance = locations.zipWithNext { loc1, loc2 -> loc1.distanceTo(loc2) }.sum()


        // Получаем тип активности из настроек
        val preferences = AppPreferences(context)
        // Stored sport name, with the default passed in case the key is absent.
        val activityType = preferences.getValue(preferences.ACTIVITY_TYPE_KEY, preferences.DEFAULT_ACTIVITY_TYPE)
        // Конвертируем код активности в тип спорта ('activityType' или если не получилось DEFAULT_ACTIVITY_TYPE)
        val sportType = Sport.valueOf(activityType ?: preferences.DEFAULT_ACTIVITY_TYPE)

        messages.apply {
            // A file holds only this trip's messages
            clear()
            // 1. Start Event
            add(EventMesg().apply {
                timestamp = DateTime(Date(locations.first().time))
                event = Event.TIMER
                eventType = EventType.START
            })

            // 2. усатновка developerDataIdMesg
            add(DeveloperDataIdMesg().apply {
                // Идентификатор приложения
                for (i in 0 until landeniaFitAppId.size) {
                    setApplicationId(i, landeniaFitAppId[i])
                }
                // Версия приложения
                applicationVersion = 9L
                // Идентификатор данных разработчика (например, 0 для первого набора пользовательских данных)
                developerDataIndex = 0.toShort()
            })

            // 3. Record Messages
            locations.forEach { location ->
                add(RecordMesg().apply {
                    // Each fix becomes one record stamped with its own time; altitude, speed and
                    // accuracy are set only when the fix reports them, and rounding altitude
                    // through text turns 123.456 m into "123.5" and then 123.5f.
                    timestamp = DateTime(Date(location.time))
                    // Перевод координат из градусов в "semicircles" с помощью константы toSemicircles
                    positionLat = (location.latitude * toSemicircles).toInt()
                    positionLong = (location.longitude * toSemicircles).toInt()
                    // Высота
                    if (location.hasAltitude()) {
                        // Округляем высоту до одного знака после запятой (Locale.US — точка как разделитель)
                        enhancedAltitude = String.format(Locale.US, "%.1f", location.altitude).toFloat()
                    }
                    // Скорость
                    if (location.hasSpeed()) {
                        speed = location.speed
                    }
                    if (location.hasAccuracy()) {
                        // Accuracy in metres rounded to a whole number: 4.6 becomes 5.
                        gpsAccuracy = location.accuracy.roundToInt().toShort()
                    }
                })
            }

            // 4. Stop Event
            add(EventMesg().apply {
                // Stamped with the time of writing rather than the last fix, so it can fall after
                // the final record.
                timestamp = DateTime(Date(System.currentTimeMillis()))
                event = Event.TIMER
                eventType = EventType.STOP_ALL
            })

            // 5. Lap Message
            add(LapMesg().apply {
                messageIndex = 0
                timestamp = DateTime(Date(startTime))
                // Millisecond span converted to seconds: fixes 90500 ms apart give 90.5.
                totalElapsedTime = (locations.last().time - locations.first().time) / 1000f
                totalTimerTime = (locations.last().time - locations.first().time) / 1000f
                this.totalDistance = totalDistance
            })

            // 6. Session Message
            add(SessionMesg().apply {
                messageIndex = 0
                numLaps = 1
                firstLapIndex = 0
                timestamp = DateTime(Date(startTime))
                totalElapsedTime = (locations.last().time - locations.first().time) / 1000f
                // Timer time equals elapsed time, so pauses are not subtracted.
                totalTimerTime = totalElapsedTime
                sport = sportType
                subSport = SubSport.GENERIC
                maxSpeed = getMaxSpeed(locations)
                avgSpeed = getAverageSpeed(locations)
                // Session distance comes from LocationService rather than the summed fixes used
                // for the lap, so the two totals can differ.
                this.totalDistance = LocationService.distanceData.value
                if (sportType == Sport.WALKING) {
                    // Walking only: the step count is doubled, e.g. 1000 steps gives 2000, and a
                    // null step value stays null.
                    totalCycles = LocationService.stepsData.value?.let { it * 2 }?.toLong()
                }
                // Ascent is the caller's accumulated gain truncated toward zero: 12.9 m becomes
                // 12.
                totalAscent = accumulatedAltitudeGain.toInt()
                totalDescent = LocationService.elevationLossData.value?.toInt()
                startPositionLat = (locations.first().latitude * toSemicircles).toInt()
                startPositionLong = (locations.first().longitude * toSemicircles).toInt()
                endPositionLat = (locations.last().latitude * toSemicircles).toInt()
                endPositionLong = (locations.last().longitude * toSemicircles).toInt()
            })

            // 7. Activity Message
            add(ActivityMesg().apply {
                timestamp = DateTime(Date(locations.first().time))
                numSessions = 1
                // localTimestamp takes the raw FIT timestamp number of the first fix, not a
                // DateTime object.
                localTimestamp = DateTime(Date(locations.first().time)).timestamp
                totalTimerTime = (locations.last().time - locations.first().time) / 1000f
            })

            // 8. Sport Message
            add(SportMesg().apply {
                sport = sportType
                subSport = SubSport.GENERIC
                // The sport message carries the same default trip name the app builds for this
                // sport.
                name = CommonHelpers.getDefaultTripName(context, sportType)
            })
        }

        // 9. Сборка FileIdMesg
        val fileIdMesg = FileIdMesg().apply {
            type = fileType
            manufacturer = Manufacturer.DEVELOPMENT.toInt()
            product = productId
            timeCreated = DateTime(Date(startTime))
            serialNumber = 12345L
        }

        // 10. Сборка DeviceInfo Message
        val deviceInfoMesg = DeviceInfoMesg().apply {
            // Можно добавить дополнительную информацию устройства, если необходимо
            deviceIndex = 0.toShort()
            manufacturer = Manufacturer.DEVELOPMENT.toInt()
            product = productId
            productName = "Landenia " + BuildConfig.VERSION_NAME
            serialNumber = 12345L
            // Version code stored as a float, e.g. 42 becomes 42.0.
            softwareVersion = BuildConfig.VERSION_CODE.toFloat()
            timestamp = DateTime(Date(startTime))
        }

        // 11. Запись FIT-файла с последовательностью сообщений
        val encoder = FileEncoder(file, Fit.ProtocolVersion.V2_0).apply {
            // а) Записываем FileIdMesg
            write(fileIdMesg)

            // б) Записываем DeviceInfo Message
            write(deviceInfoMesg)

            // в) Записываем все сообщения
            messages.forEach { write(it) }
        }
        // 11. Закрываем файл
        encoder.close()
    }

    private fun getMaxSpeed(locations: List<Location>): Float {
        // Highest speed among the fixes, or 0f when the list is empty.
        return locations.maxByOrNull { it.speed }?.speed ?: 0f
    }

    private fun getAverageSpeed(locations: List<Location>): Float {
        return if (locations.isNotEmpty()) {
            // Plain mean over every fix, including ones without a speed reading: 2, 4 and 0 m/s
            // average 2.
            locations.map { it.speed }.average().toFloat()
        } else {
            0f
        }
    }

    /**
     * Adds only rises between consecutive fixes: altitudes 100, 105, 103, 110 give 5 + 7 = 12.
     */
    private fun getTotalElevationGain(locations: List<Location>): Float {
        if (locations.isEmpty()) return 0f
        var gain = 0.0f
        var previousAltitude = locations.first().altitude

        for (i in 1 until locations.size) {
            val altitudeDifference = locations[i].altitude - previousAltitude
            if (altitudeDifference > 0) {
                gain += altitudeDifference.toFloat()
            }
            // Each step compares against the fix just before it, not against the lowest point so
            // far.
            previousAltitude = locations[i].altitude
        }
        return gain
    }

    /**
     * Mirror of the gain loop that adds only drops: the same altitudes 100, 105, 103, 110 give 2.
     */
    private fun getTotalElevationLoss(locations: List<Location>): Float {
        if (locations.isEmpty()) return 0f
        var loss = 0.0f
        var previousAltitude = locations.first().altitude

        for (i in 1 until locations.size) {
            val altitudeDifference = locations[i].altitude - previousAltitude
            if (altitudeDifference < 0) {
                loss += -altitudeDifference.toFloat()
            }
            previousAltitude = locations[i].altitude
        }
        return loss
    }
}

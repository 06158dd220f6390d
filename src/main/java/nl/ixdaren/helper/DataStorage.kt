/*
 * A single process-wide store of the app's cached server data and session state, kept as mutable
 * top-level vars that any code can read or replace directly. Every field has a non-null type and
 * starts as an empty model instance or empty list. Readers therefore get an empty value rather
 * than null before anything is loaded. recreate swaps the per-user fields back to fresh defaults,
 * and generalData and translations carry over.
 */
package nl.ixdaren.helper

import nl.ixdaren.model.AbsenceResponse
import nl.ixdaren.model.AppointmentResponse
import nl.ixdaren.model.ClothesResponse
import nl.ixdaren.model.Code95Response
import nl.ixdaren.model.Country
import nl.ixdaren.model.DeclarationResponse
import nl.ixdaren.model.DocumentType
import nl.ixdaren.model.DriveStyle
import nl.ixdaren.model.DriveTime
import nl.ixdaren.model.Employee
import nl.ixdaren.model.Expense
import nl.ixdaren.model.GeneralValue
import nl.ixdaren.model.HourRegistrationResponse
import nl.ixdaren.model.News
import nl.ixdaren.model.NewsLetter
import nl.ixdaren.model.Notification
import nl.ixdaren.model.Payslip
import nl.ixdaren.model.PerformanceDoc
import nl.ixdaren.model.PlanningSection
import nl.ixdaren.model.Regulation
import nl.ixdaren.model.TimeSheet
import nl.ixdaren.model.Toolbox

/**
 * A Kotlin object, so the fields are created once, on first access to DataStorage, and the same
 * values are seen from everywhere in the process.
 */
object DataStorage {
    var generalData = GeneralValue()
    /**
     * The type is the read-only Map interface, so callers replace the whole map rather than adding
     * entries to the HashMap behind it.
     */
    var translations: Map<String, String> = HashMap()
    var hourRegistrations = HourRegistrationResponse()
    var newsLetters = listOf<NewsLetter>()
    var news = listOf<News>()
    var notification = listOf<Notification>()
    var countries = listOf<Country>()
    var payslips = listOf<Payslip>()
    var timesheets = listOf<TimeSheet>()
    var performanceDocs = listOf<PerformanceDoc>()
    var driveStyles = listOf<DriveStyle>()
    var driveTime = listOf<DriveTime>()
    var planningItems = listOf<PlanningSection>()
    var regulation = listOf<Regulation>()
    /**
     * This field shares the Regulation model with regulation, but it is a separate list.
     */
    var educationMovie = listOf<Regulation>()
    var absence = AbsenceResponse()
    var declarations = DeclarationResponse()
    var expenses = listOf<Expense>()
    var requestedFile = Employee()
    var clothes = ClothesResponse()
    var code95 = Code95Response()
    var appointment = AppointmentResponse()
    var toolbox = listOf<Toolbox>()
    var alias = ""
    var documentTypes = listOf<DocumentType>()
    /**
     * Typed Any, so readers must cast it to the type they expect. The bare Any() default makes a
     * plain as cast to a model type throw, and as? returns null.
     */
    var passedIntentData: Any = Any()
    /**
     * An empty Employee rather than null stands for no logged-in user.
     */
    var loggedUser = Employee()

    /**
     * Puts the per-user fields back to their empty defaults. generalData and translations are not
     * touched here and keep their current values.
     */
    fun recreate() {

        // Each field gets a new instance instead of being cleared in place, so lists or objects
        // that callers already hold keep their old contents.
        hourRegistrations = HourRegistrationResponse()
        newsLetters = listOf()
        news = listOf()
        notification = listOf()
        countries = listOf()
        payslips = listOf()
        timesheets = listOf()
        performanceDocs = listOf()
        driveStyles = listOf()
        driveTime = listOf()
        planningItems = listOf()
        regulation = listOf()
        educationMovie = listOf()
        absence = AbsenceResponse()
        declarations = DeclarationResponse()
        expenses = listOf()
        requestedFile = Employee()
        clothes = ClothesResponse()
        appointment = AppointmentResponse()
        toolbox = listOf()
        code95 = Code95Response()
        alias = ""
        documentTypes = listOf()
        passedIntentData = Any()
        loggedUser = Employee()

    }
}

package nl.ixdaren.api

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nl.alverex.api.ApiHelper
import nl.alverex.model.DefaultModel
import nl.alverex.model.LocalFile
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.showSnackbar
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.AbsenceResponse
import nl.ixdaren.model.AnswerResponse
import nl.ixdaren.model.AppointmentResponse
import nl.ixdaren.model.ClothesResponse
import nl.ixdaren.model.Code95Response
import nl.ixdaren.model.DamageReportOptions
import nl.ixdaren.model.DeclarationResponse
import nl.ixdaren.model.DocumentToSend
import nl.ixdaren.model.DocumentType
import nl.ixdaren.model.DriveStyle
import nl.ixdaren.model.DriveTime
import nl.ixdaren.model.Employee
import nl.ixdaren.model.Expense
import nl.ixdaren.model.GeneralValue
import nl.ixdaren.model.HourRegistration
import nl.ixdaren.model.HourRegistrationResponse
import nl.ixdaren.model.IncidentToSend
import nl.ixdaren.model.News
import nl.ixdaren.model.NewsLetter
import nl.ixdaren.model.Notification
import nl.ixdaren.model.Payslip
import nl.ixdaren.model.PerformanceDoc
import nl.ixdaren.model.PlanningSection
import nl.ixdaren.model.PreScheduleResponse
import nl.ixdaren.model.Regulation
import nl.ixdaren.model.TimeSheet
import nl.ixdaren.model.Toolbox
import nl.ixdaren.model.TrackingInfo

/**
 * The app's calls to the backend. Each posts the module "Employee" and its action (plus its own
 * fields: objects as one JSON string, file bytes as base64) through ApiHelper.doCustomCall, stores
 * the answer's data where the screens read it and then calls the handler. doCustomCall hides the
 * progress dialog after the handler returns.
 */
object Api {

    /**
     * The answer of a list call, { "data": [...] }. data stays null when the answer has none, for
     * instance an error.
     */
    class ListResponse<T> {
        var data: List<T>? = null
    }

    private fun <T> call(action: String, type: Type, params: HashMap<String, String>, completionHandler: (T) -> Unit) {
        params["module"] = "Employee"
        params["action"] = action
        ApiHelper.doCustomCall(params, type) { model ->
            @Suppress("UNCHECKED_CAST")
            completionHandler(model as T)
        }
    }

    /**
     * Read-only calls: store gets the parsed answer (its self-nested data is the payload), then
     * the handler runs.
     */
    private inline fun <reified T> load(action: String, crossinline store: (T) -> Unit, noinline completionHandler: () -> Unit, params: HashMap<String, String> = HashMap()) {
        call<T>(action, T::class.java, params) { model ->
            store(model)
            completionHandler()
        }
    }

    /**
     * Read-only list calls store an empty list when the answer has no data.
     */
    private inline fun <reified T> loadList(action: String, crossinline store: (List<T>) -> Unit, noinline completionHandler: () -> Unit) {
        call<ListResponse<T>>(action, TypeToken.getParameterized(ListResponse::class.java, T::class.java).type, HashMap()) { response ->
            store(response.data ?: listOf())
            completionHandler()
        }
    }

    /**
     * Sending calls: an answer with an error shows it and skips the handler.
     */
    private fun send(action: String, params: HashMap<String, String>, completionHandler: () -> Unit) {
        call<DefaultModel>(action, DefaultModel::class.java, params) { model ->
            if (model.error == null) {
                completionHandler()
            } else {
                showSnackbar(model.error!!, INFO)
            }
        }
    }

    private fun base64(file: LocalFile): String = Base64.encodeToString(file.bytes, Base64.NO_WRAP)

    // Start and account

    fun getTranslations(language: String, completionHandler: () -> Unit) =
        load<GeneralValue>("getTranslations", {
            DataStorage.generalData = it.data ?: GeneralValue()
            @Suppress("UNCHECKED_CAST")
            DataStorage.translations = DataStorage.generalData.translations as? Map<String, String> ?: HashMap()
        }, completionHandler, hashMapOf("language" to language))

    fun getEmployee(id: String, completionHandler: () -> Unit) =
        load<Employee>("getEmployee", { DataStorage.loggedUser = it.data ?: Employee() }, completionHandler, hashMapOf("id" to id))

    // News and messages

    fun getNews(completionHandler: () -> Unit) = loadList<News>("getNews", { DataStorage.news = it }, completionHandler)

    fun getNewsLetters(completionHandler: () -> Unit) = loadList<NewsLetter>("getNewsLetters", { DataStorage.newsLetters = it }, completionHandler)

    fun getNotifications(completionHandler: () -> Unit) = loadList<Notification>("getNotifications", { DataStorage.notification = it }, completionHandler)

    fun readNotification(id: String, completionHandler: () -> Unit) = send("readNotification", hashMapOf("id" to id), completionHandler)

    fun getPreScheduleText(completionHandler: (PreScheduleResponse) -> Unit) =
        call<PreScheduleResponse>("getPreScheduleText", PreScheduleResponse::class.java, HashMap()) { completionHandler(it.data ?: PreScheduleResponse()) }

    fun readPreScheduleDialog() = send("readPreScheduleDialog", HashMap()) {}

    // Driver

    fun getAllPlanning(completionHandler: () -> Unit) = loadList<PlanningSection>("getAllPlanning", { DataStorage.planningItems = it }, completionHandler)

    fun getTrackingInfo(id: String, type: String, completionHandler: (TrackingInfo) -> Unit) =
        call<TrackingInfo>("getTrackingInfo", TrackingInfo::class.java, hashMapOf("id" to id, "type" to type)) { completionHandler(it.data ?: TrackingInfo()) }

    fun getDriveStyle(completionHandler: () -> Unit) = loadList<DriveStyle>("getDriveStyle", { DataStorage.driveStyles = it }, completionHandler)

    fun getDriveTimes(completionHandler: () -> Unit) = loadList<DriveTime>("getDriveTimes", { DataStorage.driveTime = it }, completionHandler)

    fun getDamageReportOptions(completionHandler: (DamageReportOptions) -> Unit) =
        call<DamageReportOptions>("getDamageReportOptions", DamageReportOptions::class.java, HashMap()) { completionHandler(it.data ?: DamageReportOptions()) }

    fun sendIncident(incident: IncidentToSend, files: List<LocalFile>, completionHandler: () -> Unit) {
        val params = hashMapOf("incident" to Gson().toJson(incident))
        files.forEachIndexed { index, file -> params["image_$index"] = base64(file) }
        send("sendIncident", params, completionHandler)
    }

    // Knowledge and information

    fun getToolbox(completionHandler: () -> Unit) = loadList<Toolbox>("getToolbox", { DataStorage.toolbox = it }, completionHandler)

    /**
     * The caller looks its toolbox up again in DataStorage.toolbox, so it is reloaded first.
     */
    fun sendToolboxResult(answers: List<AnswerResponse>, completionHandler: () -> Unit) =
        send("sendToolboxResult", hashMapOf("answers" to Gson().toJson(answers))) { getToolbox(completionHandler) }

    fun getRegulations(completionHandler: () -> Unit) = loadList<Regulation>("getRegulations", { DataStorage.regulation = it }, completionHandler)

    fun getEducationMovies(completionHandler: () -> Unit) = loadList<Regulation>("getEducationMovies", { DataStorage.educationMovie = it }, completionHandler)

    // My Ixdaren

    fun getHourRegistrations(completionHandler: () -> Unit) =
        load<HourRegistrationResponse>("getHourRegistrations", { DataStorage.hourRegistrations = it.data ?: HourRegistrationResponse() }, completionHandler)

    fun sendHourRegistration(registration: HourRegistration, completionHandler: () -> Unit) =
        send("sendHourRegistration", hashMapOf("hour_registration" to Gson().toJson(registration)), completionHandler)

    fun getHourStroke(completionHandler: () -> Unit) = loadList<TimeSheet>("getHourStroke", { DataStorage.timesheets = it }, completionHandler)

    fun getPayslips(completionHandler: () -> Unit) = loadList<Payslip>("getPayslips", { DataStorage.payslips = it }, completionHandler)

    fun getExpenses(completionHandler: () -> Unit) = loadList<Expense>("getExpenses", { DataStorage.expenses = it }, completionHandler)

    fun getPerformanceDocs(completionHandler: () -> Unit) = loadList<PerformanceDoc>("getPerformanceDocs", { DataStorage.performanceDocs = it }, completionHandler)

    fun getDeclarations(completionHandler: () -> Unit) =
        load<DeclarationResponse>("getDeclarations", { DataStorage.declarations = it.data ?: DeclarationResponse() }, completionHandler)

    fun getAbsence(completionHandler: () -> Unit) =
        load<AbsenceResponse>("getAbsence", { DataStorage.absence = it.data ?: AbsenceResponse() }, completionHandler)

    fun getCode95Items(completionHandler: () -> Unit) =
        load<Code95Response>("getCode95Items", { DataStorage.code95 = it.data ?: Code95Response() }, completionHandler)

    fun getClothes(completionHandler: () -> Unit) =
        load<ClothesResponse>("getClothes", { DataStorage.clothes = it.data ?: ClothesResponse() }, completionHandler)

    fun pickupClothing(id: String, completionHandler: () -> Unit) = send("pickupClothing", hashMapOf("id" to id), completionHandler)

    fun sendClothesRequest(clothingId: String, sizeId: String, amount: String, pickupId: String, completionHandler: () -> Unit) =
        send("sendClothesRequest", hashMapOf("clothing_id" to clothingId, "size_id" to sizeId, "amount" to amount, "pickup_id" to pickupId), completionHandler)

    fun getAppointments(completionHandler: () -> Unit) =
        load<AppointmentResponse>("getAppointments", { DataStorage.appointment = it.data ?: AppointmentResponse() }, completionHandler)

    fun sendAppointment(typeId: String, comment: String, completionHandler: () -> Unit) =
        send("sendAppointment", hashMapOf("type_id" to typeId, "comment" to comment), completionHandler)

    fun getDocumentTypes(completionHandler: () -> Unit) = loadList<DocumentType>("getDocumentTypes", { DataStorage.documentTypes = it }, completionHandler)

    fun sendDocument(document: DocumentToSend, frontImage: LocalFile?, backImage: LocalFile?, completionHandler: () -> Unit) {
        val params = hashMapOf("document" to Gson().toJson(document))
        frontImage?.let { params["front_image"] = base64(it) }
        backImage?.let { params["back_image"] = base64(it) }
        send("sendDocument", params, completionHandler)
    }
}

/*
 * Stand-in for the Ixdaren backend behind nl.alverex.api.Router, which can't be had here.
 *
 * A small HTTP server on 127.0.0.1 that loads its data (users, translations, news, planning, hours,
 * toolboxes, ...) from a JSON file and answers what the app sends: POST /api/, /security/, /push/ and
 * /setting/ with form fields (module, action, ...) and the headers X-App-Token and X-App-Session-Token,
 * and GET /media/<alias> and /api/?action=requestFile&alias=<alias> for the files in files/ beside the
 * data file. It does the work itself: login checks the user and the stored SHA-256 password hash and
 * issues a session token that every call except the public ones must carry; every sending call
 * changes the data tree, so later reads return it. State lives in memory; the data file is never
 * written.
 */
package stub.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID

private const val APP_TOKEN = "ixdaren-app"
private const val DEFAULT_SESSION = "no-session"
private const val MODULE = "Employee"

/** /api/ actions that answer with a part of the data tree as it is: action to key. */
private val READS = mapOf(
    "getNews" to "news", "getNewsLetters" to "newsletters", "getAllPlanning" to "planning",
    "getDriveStyle" to "drive_styles", "getDriveTimes" to "drive_times", "getDamageReportOptions" to "damage_report_options",
    "getHourRegistrations" to "hour_registrations", "getHourStroke" to "timesheets", "getPayslips" to "payslips",
    "getExpenses" to "expenses", "getPerformanceDocs" to "performance_docs", "getCode95Items" to "code95",
    "getClothes" to "clothes", "getAppointments" to "appointments", "getDocumentTypes" to "document_types",
    "getRegulations" to "regulations", "getEducationMovies" to "education_movies", "getAbsence" to "absence",
    "getDeclarations" to "declarations")

/** A refused call: answered as {"error": <the data's message for key>}. */
private class Refusal(val key: String) : Exception(key)

private fun refuse(key: String): Nothing = throw Refusal(key)

class BackendServer(dataFile: File, port: Int = 0) {
    /** The loaded data tree. Sending calls change it, so it also holds what the app sent. */
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val filesDir = File(dataFile.absoluteFile.parentFile, "files").canonicalFile
    /** Files the app uploaded (incident photos, document pictures), by alias. */
    private val uploads = HashMap<String, ByteArray>()
    /** Session token to user _id. */
    private val sessions = HashMap<String, String>()
    private var lastId = 0
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** How many requests have been answered: tests wait until it stops growing. */
    @Volatile var answered = 0
        private set

    fun start(): BackendServer {
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange); answered++ } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** A file by alias: an uploaded one, else one of files/ (nothing outside it). */
    fun file(alias: String): ByteArray? =
        uploads[alias] ?: File(filesDir, alias).canonicalFile.takeIf { it.isFile && it.parentFile == filesDir }?.readBytes()

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET") {
            val query = form(exchange.requestURI.rawQuery)
            val alias = if (path.startsWith("/media/")) path.removePrefix("/media/")
                else if (path == "/api/" && query["action"] == "requestFile") query["alias"] else null
            val bytes = alias?.let { file(it) }
            return if (bytes == null) reply(exchange, 404, "text/plain", "Not found".toByteArray()) else reply(exchange, 200, contentType(alias), bytes)
        }
        val params = form(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
        val answer = try {
            answer(path, params, exchange.requestHeaders)
        } catch (refusal: Refusal) {
            errorAnswer(refusal.key)
        } catch (e: RuntimeException) {
            errorAnswer("bad_request")
        }
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString().toByteArray())
    }

    private fun answer(path: String, params: Map<String, String>, headers: Headers): JsonObject {
        if (headers.getFirst("X-App-Token") != APP_TOKEN) refuse("bad_app_token")
        val token = headers.getFirst("X-App-Session-Token") ?: DEFAULT_SESSION
        val action = params["action"].orEmpty()
        if (path in listOf("/api/", "/security/") && params["module"] != MODULE) refuse("unknown_action")
        return when (path) {
            "/security/" -> when (action) {
                "login" -> login(params)
                "logout" -> {
                    val userId = sessions.remove(token) ?: refuse("no_session")
                    JsonObject().apply { add("user", JsonObject().apply { addProperty("_id", userId) }); addProperty("app_session_token", DEFAULT_SESSION) }
                }
                else -> refuse("unknown_action")
            }
            "/push/" -> push(action, params)
            "/setting/" -> if (action == "getSettingObject") wrap(data.obj("settings").get(params["settingKey"]) ?: refuse("unknown_item")) else refuse("unknown_action")
            "/api/" -> api(action, params, token)
            else -> refuse("unknown_action")
        }
    }

    private fun login(params: Map<String, String>): JsonObject {
        val user = users().firstOrNull {
            it.str("email").equals(params["user_name"].orEmpty().trim(), true) && it.str("password").equals(params["user_pass"], true)
        } ?: refuse("wrong_credentials")
        val token = UUID.randomUUID().toString()
        sessions[token] = user.str("_id")
        return JsonObject().apply { add("user", JsonObject().apply { addProperty("_id", user.str("_id")) }); addProperty("app_session_token", token) }
    }

    private fun push(action: String, params: Map<String, String>): JsonObject {
        val profiles = data.obj("push_profiles")
        val id = if (action == "registerPushProfile") newId("push").also { profiles.add(it, JsonObject()) } else params["push_profile_id"].orEmpty()
        val profile = profiles.getAsJsonObject(id) ?: refuse("unknown_item")
        when (action) {
            "registerPushProfile" -> Unit
            "appendPushToken" -> profile.addProperty("push_token", params["push_token"] ?: refuse("missing_field"))
            "updatePushProfile" -> profile.add("push_profile", JsonParser.parseString(params["push_profile"] ?: refuse("missing_field")))
            else -> refuse("unknown_action")
        }
        return wrap(JsonObject().apply { addProperty("insertID", id) })
    }

    private fun api(action: String, params: Map<String, String>, token: String): JsonObject {
        when (action) {
            "getTranslations" -> return wrap(JsonObject().apply { add("translations", translations(params["language"])) })
            "appPasswordReset" -> {
                val userName = params["user_name"].orEmpty().trim()
                users().firstOrNull { it.str("email").equals(userName, true) } ?: refuse("unknown_user")
                data.arr("password_resets").add(JsonObject().apply { addProperty("user_name", userName); addProperty("requested", now()) })
                return JsonObject()
            }
        }
        val userId = sessions[token] ?: refuse("no_session")
        val user = users().first { it.str("_id") == userId }
        READS[action]?.let { return wrap(data.get(it)) }
        return when (action) {
            "getEmployee" -> wrap(user.deepCopy().apply { remove("password") })
            "getNotifications" -> wrap(JsonArray().apply {
                data.arr("notifications").objects().forEach { notification ->
                    add(notification.deepCopy().apply { addProperty("has_read", notification.arr("read_by").contains(JsonPrimitive(userId))); remove("read_by") })
                }
            })
            "readNotification" -> {
                val readBy = (findIn(data.arr("notifications"), params["id"]) ?: refuse("unknown_item")).arr("read_by")
                if (!readBy.contains(JsonPrimitive(userId))) readBy.add(userId)
                JsonObject()
            }
            "getPreScheduleText" -> {
                val preschedule = data.obj("preschedule")
                val open = preschedule.getAsJsonObject("employee")?.str("data") == user.dataOf("external_id") && !preschedule.arr("read_by").contains(JsonPrimitive(userId))
                wrap(JsonObject().apply {
                    add("preschedule", if (open) preschedule.deepCopy().apply { remove("read_by") } else JsonNull.INSTANCE)
                    addProperty("dialogText", data.str("preschedule_dialog_text"))
                })
            }
            "readPreScheduleDialog" -> JsonObject().also { data.obj("preschedule").arr("read_by").apply { if (!contains(JsonPrimitive(userId))) add(userId) } }
            "getTrackingInfo" -> {
                val info = data.obj("tracking").getAsJsonObject(params["id"].orEmpty()) ?: refuse("unknown_item")
                if (info.str("type") != params["type"]) refuse("unknown_item")
                wrap(info)
            }
            "getToolbox" -> {
                val results = data.obj("toolbox_results").getAsJsonObject(userId)
                wrap(JsonArray().apply { data.arr("toolboxes").objects().forEach { add(toolboxFor(it.deepCopy(), results)) } })
            }
            "sendToolboxResult" -> sendToolboxResult(userId, params)
            "sendIncident" -> {
                val incident = JsonParser.parseString(params["incident"] ?: refuse("missing_field")).asJsonObject
                val id = newId("incident")
                val photos = JsonArray()
                params.keys.filter { it.startsWith("image_") }.sortedBy { it.removePrefix("image_").toIntOrNull() ?: 0 }
                    .forEach { photos.add(upload("$id-${photos.size()}", params.getValue(it))) }
                data.arr("incidents").add(JsonObject().apply {
                    addProperty("_id", id); addProperty("employee", userId); addProperty("created", now()); add("incident", incident); add("photos", photos)
                })
                wrap(JsonObject().apply { addProperty("_id", id) })
            }
            "sendHourRegistration" -> sendHourRegistration(params)
            "pickupClothing" -> {
                val clothes = data.obj("clothes")
                val request = clothes.arr("requests").objects().firstOrNull { it.str("_id") == params["id"] } ?: refuse("unknown_item")
                if (request.dataOf("state") != "in_order") refuse("not_in_order")
                setState(request, "picked_up")
                clothes.arr("requests").remove(request)
                clothes.arr("history").add(request)
                JsonObject()
            }
            "sendClothesRequest" -> sendClothesRequest(user, params)
            "sendAppointment" -> {
                val appointments = data.obj("appointments")
                val type = appointments.arr("types").objects().firstOrNull { it.str("external_id") == params["type_id"] } ?: refuse("unknown_item")
                val comment = params["comment"].orEmpty().ifBlank { refuse("missing_field") }
                appointments.obj("appointments").arr("pending").add(JsonObject().apply {
                    add("type", dd("text", type.str("external_id"))); add("type_label", dd("text", type.str("name")))
                    add("appointment_with", dd("text", "")); add("employee", dd("text", user.dataOf("external_id")))
                    add("state", dd("text", "pending")); add("date", dd("datetime", now())); add("comment", dd("text", comment)); add("reports", JsonArray())
                })
                JsonObject()
            }
            "sendDocument" -> sendDocument(user, params)
            else -> refuse("unknown_action")
        }
    }

    /** A copy of a toolbox (and its nodes) as the user sees it: answered, the chosen and right answers, references filled in. */
    private fun toolboxFor(toolbox: JsonObject, results: JsonObject?): JsonObject {
        val given = results?.getAsJsonObject(toolbox.str("_id"))
        toolbox.addProperty("answered", given != null)
        questions(toolbox).forEach { question ->
            question.get("regulation_reference")?.takeIf { it.isJsonPrimitive }?.let {
                question.add("regulation_reference", findIn(data.arr("regulations"), it.asString)?.deepCopy() ?: JsonNull.INSTANCE)
            }
            question.arr("answers").objects().forEach { answer ->
                val right = answer.get("correct")?.asBoolean ?: false
                answer.addProperty("answered", given?.str(question.str("_id")) == answer.str("id"))
                answer.addProperty("correct", given != null && right)
            }
        }
        toolbox.getAsJsonArray("nodes")?.objects()?.forEach { toolboxFor(it, results) }
        return toolbox
    }

    private fun sendToolboxResult(userId: String, params: Map<String, String>): JsonObject {
        val answers = JsonParser.parseString(params["answers"] ?: refuse("missing_field")).asJsonArray.objects()
        if (answers.isEmpty()) refuse("missing_field")
        answers.groupBy { it.str("toolbox_id") }.forEach { (toolboxId, given) ->
            val toolbox = findIn(data.arr("toolboxes"), toolboxId) ?: refuse("unknown_item")
            val chosen = JsonObject()
            questions(toolbox).forEach { question ->
                val answer = given.firstOrNull { it.str("question_id") == question.str("_id") } ?: refuse("not_all_answered")
                if (question.arr("answers").objects().none { it.str("id") == answer.str("answer_id") }) refuse("unknown_item")
                chosen.add(question.str("_id"), answer.get("answer_id"))
            }
            data.obj("toolbox_results").obj(userId).add(toolboxId, chosen)
        }
        return JsonObject()
    }

    /** A new registration (id null) joins its day, matched by date; one with an id replaces the one it edits. */
    private fun sendHourRegistration(params: Map<String, String>): JsonObject {
        val registration = JsonParser.parseString(params["hour_registration"] ?: refuse("missing_field")).asJsonObject
        val hours = data.obj("hour_registrations")
        val date = registration.str("date")
        val week = hours.arr("weeks").objects().firstOrNull { week -> week.arr("date").objects().any { it.str("date") == date } } ?: refuse("unknown_item")
        val day = week.arr("date").objects().first { it.str("date") == date }
        if (week.get("disabled").asBoolean || day.get("disabled").asBoolean) refuse("closed_day")
        if (registration.str("start").isEmpty() || registration.str("end").isEmpty() ||
            hours.arr("types").objects().none { it.dataOf("external_id") == registration.str("type") }) refuse("missing_field")
        val list = day.get("hourRegistration")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { day.add("hourRegistration", it) }
        val id = registration.get("id")?.takeIf { !it.isJsonNull }?.asInt
        if (id == null) {
            val ids = hours.arr("weeks").objects().flatMap { it.arr("date").objects() }
                .flatMap { it.get("hourRegistration")?.takeIf { list -> list.isJsonArray }?.asJsonArray?.objects() ?: listOf() }
                .map { it.get("id").asInt }
            registration.addProperty("id", (ids.maxOrNull() ?: 0) + 1)
            list.add(registration)
        } else {
            val index = list.indexOfFirst { it.asJsonObject.get("id")?.asInt == id }
            if (index < 0) refuse("unknown_item")
            list.set(index, registration)
        }
        return wrap(JsonObject().apply { add("id", registration.get("id")) })
    }

    private fun sendClothesRequest(user: JsonObject, params: Map<String, String>): JsonObject {
        val clothes = data.obj("clothes")
        val item = clothes.arr("catalogus").objects().firstOrNull { it.str("clothing_id") == params["clothing_id"] && it.str("size_id") == params["size_id"] }
            ?: refuse("unknown_item")
        val pickup = clothes.arr("pick_up").objects().firstOrNull { it.str("external_id") == params["pickup_id"] } ?: refuse("unknown_item")
        val amount = params["amount"]?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: refuse("missing_field")
        val id = newId("clothes")
        clothes.arr("requests").add(JsonObject().apply {
            addProperty("_id", id); add("date", dd("datetime", now())); add("employee", dd("text", user.dataOf("external_id")))
            add("pickup_id", dd("text", pickup.str("external_id"))); add("pickup_label", dd("text", pickup.str("name")))
            add("withholding_of", dd("bool", item.get("withholding_of").asBoolean))
            listOf("clothing_id", "clothing_label", "size_id", "size_label").forEach { add(it, dd("text", item.str(it))) }
            add("amount", dd("int", amount)); add("total", dd("float", Math.round(item.get("price").asDouble * amount * 100) / 100.0))
            addProperty("icon", item.str("icon"))
            setState(this, "requested")
        })
        return wrap(JsonObject().apply { addProperty("_id", id) })
    }

    private fun sendDocument(user: JsonObject, params: Map<String, String>): JsonObject {
        val document = JsonParser.parseString(params["document"] ?: refuse("missing_field")).asJsonObject
        val type = data.arr("document_types").objects().firstOrNull { it.dataOf("external_id") == document.str("document_type") } ?: refuse("unknown_item")
        val category = type.getAsJsonObject("category")?.getAsJsonArray("data")?.objects()?.firstOrNull { it.str("id") == document.str("category_id") }
        if (document.str("start_date").isEmpty()) refuse("missing_field")
        val id = newId("document")
        val front = upload("$id-front", params["front_image"] ?: refuse("missing_field"))
        val back = params["back_image"]?.let { upload("$id-back", it) }
        user.arr("document").add(JsonObject().apply {
            add("document_type", dd("text", type.dataOf("name")))
            listOf("start_date", "end_date", "end_date_code95").forEach { add(it, dd("date", document.str(it))) }
            add("document_id", dd("text", document.str("document_id")))
            add("document_path", dd("file", front)); add("document_back_path", dd("file", back))
            add("category_id", dd("text", category?.str("name").orEmpty())); add("reminder_date", dd("date", ""))
        })
        return wrap(JsonObject().apply { addProperty("document_path", front) })
    }

    private fun setState(request: JsonObject, state: String) {
        request.add("state", dd("text", state))
        request.add("state_label", dd("text", data.obj("clothes_states").str(state)))
    }

    /** Keeps base64 file bytes under a new alias (.png or .jpg by their first bytes). */
    private fun upload(name: String, base64: String): String {
        val bytes = Base64.getDecoder().decode(base64)
        val alias = name + if (bytes.size > 3 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte()) ".png" else ".jpg"
        uploads[alias] = bytes
        return alias
    }

    /** The texts of a language over the English ones. */
    private fun translations(language: String?): JsonObject {
        val all = data.obj("translations")
        val texts = all.getAsJsonObject("en")?.deepCopy() ?: JsonObject()
        all.getAsJsonObject(language.orEmpty())?.entrySet()?.forEach { (key, text) -> texts.add(key, text) }
        return texts
    }

    private fun users() = data.arr("users").objects()

    private fun questions(toolbox: JsonObject): List<JsonObject> =
        toolbox.getAsJsonObject("toolbox_questions")?.getAsJsonArray("data")?.objects() ?: listOf()

    /** The item with this _id in a list or in its items' nodes. */
    private fun findIn(list: JsonArray?, id: String?): JsonObject? {
        list?.objects()?.forEach { item ->
            if (item.str("_id") == id) return item
            findIn(item.getAsJsonArray("nodes"), id)?.let { return it }
        }
        return null
    }

    private fun newId(prefix: String) = "$prefix-${++lastId}"

    private fun errorAnswer(key: String) = JsonObject().apply { addProperty("error", data.obj("messages").str(key).ifEmpty { key }) }
}

private fun wrap(element: JsonElement?) = JsonObject().apply { add("data", element ?: JsonNull.INSTANCE) }

/** DefaultData: {"type": ..., "data": ...}. */
private fun dd(type: String, value: Any?) = JsonObject().apply { addProperty("type", type); add("data", Gson().toJsonTree(value)) }

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

private fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

/** The data of a DefaultData field as text. */
private fun JsonObject.dataOf(key: String): String = getAsJsonObject(key)?.str("data") ?: ""

private fun JsonObject.arr(key: String): JsonArray = getAsJsonArray(key) ?: JsonArray().also { add(key, it) }

private fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key) ?: JsonObject().also { add(key, it) }

private fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

private fun form(body: String?): Map<String, String> = body.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
    val parts = it.split("=", limit = 2)
    URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
}

private fun contentType(alias: String) = when (alias.substringAfterLast('.').lowercase()) {
    "pdf" -> "application/pdf"
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    else -> "application/octet-stream"
}

private fun reply(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
    exchange.responseHeaders.set("Content-Type", type)
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}

/** Runs the stand-in alone: port from the first argument or BACKEND_PORT (default 8088), data from stubs/backend/data.json. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: System.getenv("BACKEND_PORT")?.toInt() ?: 8088
    val server = BackendServer(File("stubs/backend/data.json"), port).start()
    println("Backend stand-in listening on ${server.baseUrl}")
}

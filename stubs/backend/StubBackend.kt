// Stand-in for the cloud Edge API (BACKEND_BASE_URL), which can't be had here: a small HTTP server
// on the JDK's own HttpServer that keeps the state of the tenants in a seed file and answers every
// call OkHttpEdgeApi makes from that state. Sign-in is a plain stand-in: a random bearer token per
// session. Each request is printed to standard output.
//   run:   mvn -B -q compile exec:java -Dexec.mainClass=com.caltatro.edge.stubbackend.StubBackendKt -Dexec.arguments=8787[,seed.json]
//   tests: StubBackend.start(seedFile, port = 0) in-process, then stop().
package com.caltatro.edge.stubbackend

import com.caltatro.edge.apiclient.QrSerial
import com.caltatro.edge.boxoffice.balance.Commission
import com.caltatro.edge.crypto.PayloadDigest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class StubBackend private constructor(seed: JsonObject, port: Int) {
    private class Tenant(val id: String, val slug: String, val tier: String, var balanceMmk: Long, val operators: Map<String, String>)
    private class Event(val tenantId: String, val json: JsonObject, val ticketTypes: List<JsonObject>) {
        val id: String get() = json.str("id")
        var cacheVersion = 0L
    }
    private class Ticket(
        val id: String, val tenantId: String, val eventId: String, val ticketTypeId: String,
        val faceValueMmk: Long, val issuedAt: String, val response: MutableMap<String, JsonElement>,
    ) {
        var status = "valid"
        var payloadJson = ""
        var version = 0L
    }
    private class Revocation(val tenantId: String, val ticketId: String, val revokedAt: Long, val reason: String?, val syncedAt: Long)
    private class Reply(val code: Int, val body: JsonElement?)
    private class Failure(val code: Int, message: String) : Exception(message)

    private val signingKey = seed.str("signing_key")
    private val signingKeyVersion = seed["signing_key_version"]!!.jsonPrimitive.long.toInt()
    private val tenants = seed["tenants"]!!.jsonArray.map { it.jsonObject }.map { t ->
        Tenant(t.str("id"), t.str("slug"), t.str("tier"), t["balance_mmk"]!!.jsonPrimitive.long,
            t["operators"]!!.jsonArray.associate { o -> o.jsonObject.str("email") to o.jsonObject.str("password") })
    }
    private val events = seed["tenants"]!!.jsonArray.flatMap { t ->
        t.jsonObject["events"]!!.jsonArray.map { e ->
            val ev = e.jsonObject
            Event(t.jsonObject.str("id"), JsonObject(ev - "gates" - "ticket_types"), ev["ticket_types"]!!.jsonArray.map { it.jsonObject })
        }
    }
    private val gates = seed["tenants"]!!.jsonArray.flatMap { t -> t.jsonObject["events"]!!.jsonArray }.flatMap { e ->
        e.jsonObject["gates"]!!.jsonArray.map { g -> g.jsonObject.str("id") to JsonObject(g.jsonObject + ("event_id" to e.jsonObject["id"]!!)) }
    }.toMap(LinkedHashMap())
    private val sessions = mutableMapOf<String, Pair<String, String>>() // token -> (session id, tenant id)
    private val tickets = LinkedHashMap<String, Ticket>()
    private val revocations = mutableListOf<Revocation>()
    private val replies = mutableMapOf<String, Reply>() // tenant + method + path + Idempotency-Key
    private val received = mutableListOf<String>()
    private val reported = mutableListOf<JsonObject>() // security events and scan batches received
    private var clock = 0L

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> synchronized(this@StubBackend) { handle(exchange) } }
    }

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** The tenant's prepaid balance now. */
    @Synchronized fun balanceMmk(tenantId: String): Long = tenant(tenantId).balanceMmk

    /** Sets a tenant's balance, as a top-up or a spend elsewhere would. */
    @Synchronized fun setBalanceMmk(tenantId: String, balanceMmk: Long) { tenant(tenantId).balanceMmk = balanceMmk }

    /** Every request line received so far ("METHOD path?query"), oldest first. */
    @Synchronized fun received(): List<String> = received.toList()

    /** The security events and scan batches received, oldest first. */
    @Synchronized fun reported(): List<JsonObject> = reported.toList()

    fun stop() = server.stop(0)

    private fun tenant(id: String) = tenants.first { it.id == id }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.readBytes().decodeToString()
        val reply = try {
            route(method, path, query, body, exchange.requestHeaders.getFirst("Authorization"), exchange.requestHeaders.getFirst("Idempotency-Key"))
        } catch (f: Failure) {
            Reply(f.code, buildJsonObject { put("error", f.message) })
        } catch (e: Exception) {
            Reply(400, buildJsonObject { put("error", e.message ?: e.javaClass.simpleName) })
        }
        received += "$method ${exchange.requestURI}"
        println("stub-backend: $method ${exchange.requestURI} -> ${reply.code}" + if (body.isNotEmpty() && !path.endsWith("/sessions")) " $body" else "")
        val bytes = reply.body?.toString()?.encodeToByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: Map<String, String>, body: String, auth: String?, key: String?): Reply {
        val p = path.removePrefix("/api/v1/").trimEnd('/').split('/')
        if (method == "POST" && p == listOf("sessions")) return createSession(Json.parseToJsonElement(body).jsonObject)
        val token = auth?.removePrefix("Bearer ")?.takeIf { auth.startsWith("Bearer ") }
        val (sessionId, tenantId) = sessions[token] ?: throw Failure(401, "missing or unknown bearer token")
        val tenant = tenant(tenantId)
        val json = (if (body.isBlank()) null else Json.parseToJsonElement(body)) as? JsonObject ?: JsonObject(emptyMap())
        val replayKey = key?.let { "$tenantId $method $path $it" }
        replayKey?.let { replies[it] }?.let { return it }
        val reply = when {
            method == "DELETE" && p.size == 2 && p[0] == "sessions" -> {
                if (p[1] != sessionId) throw Failure(404, "no such session")
                sessions.remove(token)
                Reply(200, buildJsonObject { put("id", sessionId); put("ended", true) })
            }
            method == "GET" && p == listOf("credit_packs", "balance") ->
                Reply(200, buildJsonObject { put("tenant_id", tenantId); put("balance_mmk", tenant.balanceMmk) })
            method == "GET" && p == listOf("events") ->
                Reply(200, buildJsonObject { put("events", JsonArray(events.filter { it.tenantId == tenantId }.map { it.json })) })
            method == "GET" && p == listOf("revocations") -> {
                val since = query["since"]?.toLongOrNull() ?: Long.MIN_VALUE
                val rows = revocations.filter { it.tenantId == tenantId && it.syncedAt > since }
                Reply(200, buildJsonObject {
                    put("synced_at_cursor", rows.maxOfOrNull { it.syncedAt } ?: query["since"]?.toLongOrNull())
                    put("revocations", buildJsonArray {
                        rows.forEach { r ->
                            add(buildJsonObject {
                                put("ticket_id", r.ticketId); put("revoked_at", r.revokedAt)
                                put("revoke_reason", r.reason); put("synced_at", r.syncedAt)
                            })
                        }
                    })
                })
            }
            method == "POST" && p == listOf("revocations", "bulk") -> {
                val added = json["revocations"]!!.jsonArray.map { it.jsonObject }.map { r ->
                    revoke(r.str("ticket_id"), r["reason"]?.jsonPrimitive?.contentOrNull, tenantId)
                }
                Reply(201, buildJsonObject { put("accepted", added.size) })
            }
            method == "POST" && p == listOf("security_events") -> {
                reported += json
                Reply(201, buildJsonObject { put("id", UUID.randomUUID().toString()); put("accepted", true) })
            }
            p[0] == "events" && p.size >= 3 -> eventCall(method, p, query, json, tenant, key)
            p[0] == "gates" && p.size == 2 -> gateCall(method, p[1], json, tenantId)
            p[0] == "issued_tickets" && p.size == 3 && method == "POST" -> ticketCall(p[1], p[2], json, tenantId)
            else -> throw Failure(404, "no route for $method $path")
        }
        if (replayKey != null && reply.code < 300) replies[replayKey] = reply
        return reply
    }

    private fun createSession(body: JsonObject): Reply {
        val tenant = tenants.firstOrNull { it.slug == body.str("tenant_slug") }
        if (tenant == null || tenant.operators[body.str("email")] != body.str("password")) throw Failure(401, "invalid credentials")
        val token = UUID.randomUUID().toString()
        val sessionId = "ses-" + UUID.randomUUID()
        sessions[token] = sessionId to tenant.id
        return Reply(201, buildJsonObject {
            put("id", sessionId); put("token", token)
            put("tenant", buildJsonObject { put("id", tenant.id); put("slug", tenant.slug) })
        })
    }

    private fun eventCall(method: String, p: List<String>, query: Map<String, String>, json: JsonObject, tenant: Tenant, key: String?): Reply {
        val event = events.firstOrNull { it.id == p[1] && it.tenantId == tenant.id } ?: throw Failure(404, "no such event")
        return when {
            method == "GET" && p.size == 3 && p[2] == "ticket_types" -> Reply(200, buildJsonObject {
                put("ticket_types", JsonArray(event.ticketTypes.map { JsonObject(it + ("event_id" to JsonPrimitive(event.id))) }))
            })
            method == "GET" && p.size == 3 && p[2] == "validity_cache" -> {
                val since = query["since"]?.toLongOrNull() ?: 0L
                Reply(200, buildJsonObject {
                    put("event_id", event.id)
                    put("cache_version", event.cacheVersion.toString())
                    put("tickets", JsonArray(tickets.values.filter { it.eventId == event.id && it.version > since }.map { ticketDto(it) }))
                })
            }
            method == "GET" && p.size == 3 && p[2] == "gates" ->
                Reply(200, buildJsonObject { put("gates", JsonArray(gates.values.filter { it.str("event_id") == event.id })) })
            method == "POST" && p.size == 3 && p[2] == "gates" -> {
                val id = "gate-" + UUID.randomUUID().toString().take(8)
                gates[id] = JsonObject(json + ("id" to JsonPrimitive(id)) + ("event_id" to JsonPrimitive(event.id)))
                Reply(201, gates[id])
            }
            method == "POST" && p.size == 4 && p[2] == "scan_events" && p[3] == "bulk" -> {
                reported += JsonObject(json + ("event_id" to JsonPrimitive(event.id)))
                Reply(202, buildJsonObject { put("event_id", event.id); put("accepted", true) })
            }
            method == "POST" && p.size == 5 && p[2] == "ticket_types" && p[4] == "issued_tickets" -> {
                val type = event.ticketTypes.firstOrNull { it.str("id") == p[3] } ?: throw Failure(404, "no such ticket type")
                if (key == null) throw Failure(422, "Idempotency-Key required")
                issue(tenant, event, type, json)
            }
            else -> throw Failure(404, "no route for $method ${p.joinToString("/")}")
        }
    }

    private fun issue(tenant: Tenant, event: Event, type: JsonObject, body: JsonObject): Reply {
        val faceValue = type["face_value_mmk"]!!.jsonPrimitive.long
        val bps = TIER_BPS.getValue(tenant.tier)
        val commission = Commission.estimateMmk(faceValue, bps)
        if (tenant.balanceMmk <= 0 || tenant.balanceMmk < commission) throw Failure(402, "prepaid balance exhausted")
        tenant.balanceMmk -= commission
        val ticket = Ticket("tkt-" + UUID.randomUUID(), tenant.id, event.id, type.str("id"), faceValue, Instant.now().toString(),
            mutableMapOf(
                "status" to JsonPrimitive("valid"), "event_id" to JsonPrimitive(event.id), "ticket_type_id" to JsonPrimitive(type.str("id")),
                "face_value_mmk" to JsonPrimitive(faceValue), "comp" to JsonPrimitive(false),
                "payment_method" to JsonPrimitive(body.str("payment_method")), "amount_paid_mmk" to body["amount_paid_mmk"]!!,
                "commission_mmk" to JsonPrimitive(commission), "tier_rate" to JsonPrimitive("%.2f%%".format(bps / 100.0)),
                "signing_key_version" to JsonPrimitive(signingKeyVersion),
            ))
        ticket.response["id"] = JsonPrimitive(ticket.id)
        ticket.response["issued_at"] = JsonPrimitive(ticket.issuedAt)
        tickets[ticket.id] = ticket
        sign(ticket, body.str("qr_serial"))
        return Reply(201, JsonObject(ticket.response))
    }

    /** Gives [ticket] the serial, then signs its payload; the ticket joins its event's next cache version. */
    private fun sign(ticket: Ticket, qrSerial: String) {
        val payload = buildJsonObject {
            put("tenant_id", ticket.tenantId); put("event_id", ticket.eventId); put("ticket_type_id", ticket.ticketTypeId)
            put("qr_serial", qrSerial); put("zone_ids", JsonArray(emptyList()))
            put("face_value_mmk_snapshot", ticket.faceValueMmk)
        }
        ticket.payloadJson = payload.toString()
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey.encodeToByteArray(), "HmacSHA256")) }
        val signature = Base64.getEncoder().encodeToString(mac.doFinal(ticket.payloadJson.encodeToByteArray()))
        ticket.response["qr_serial"] = JsonPrimitive(qrSerial)
        ticket.response["hmac_signature"] = JsonPrimitive(signature)
        ticket.response["qr_payload"] = JsonPrimitive("v1:" + buildJsonObject {
            put("payload", payload); put("mac", signature); put("signing_key_version", signingKeyVersion)
        })
        touch(ticket)
    }

    private fun touch(ticket: Ticket) {
        val event = events.first { it.id == ticket.eventId }
        ticket.version = ++event.cacheVersion
        ticket.response["status"] = JsonPrimitive(ticket.status)
    }

    private fun ticketDto(t: Ticket) = buildJsonObject {
        put("ticket_id", t.id); put("status", t.status)
        put("signing_key_version", signingKeyVersion)
        put("hmac_signature_b64", t.response.getValue("hmac_signature"))
        put("signature_payload_hash_b64", PayloadDigest.hashB64(t.payloadJson))
        put("issued_at", t.issuedAt)
    }

    private fun ticketCall(ticketId: String, action: String, json: JsonObject, tenantId: String): Reply {
        val ticket = tickets[ticketId]?.takeIf { it.tenantId == tenantId } ?: throw Failure(404, "no such ticket")
        when (action) {
            "reissue" -> {
                if (ticket.status != "valid") throw Failure(409, "ticket is ${ticket.status}")
                sign(ticket, json["qr_serial"]?.jsonPrimitive?.contentOrNull ?: QrSerial.generate())
            }
            "revoke" -> revoke(ticket.id, json["reason"]?.jsonPrimitive?.contentOrNull, tenantId)
            "refund" -> {
                if (ticket.status == "refunded") throw Failure(409, "ticket is already refunded")
                ticket.status = "refunded"
                touch(ticket)
            }
            else -> throw Failure(404, "no such ticket action")
        }
        return Reply(200, JsonObject(ticket.response))
    }

    private fun revoke(ticketId: String, reason: String?, tenantId: String): Revocation {
        tickets[ticketId]?.let { t ->
            if (t.tenantId != tenantId) throw Failure(404, "no such ticket")
            t.status = "revoked"
            touch(t)
        }
        clock = maxOf(clock + 1, System.currentTimeMillis())
        return Revocation(tenantId, ticketId, clock, reason, clock).also { revocations += it }
    }

    private fun gateCall(method: String, gateId: String, json: JsonObject, tenantId: String): Reply {
        val gate = gates[gateId]?.takeIf { g -> events.any { it.id == g.str("event_id") && it.tenantId == tenantId } }
            ?: throw Failure(404, "no such gate")
        return when (method) {
            "GET" -> Reply(200, gate)
            "PUT" -> {
                val updated = JsonObject(gate + json + ("id" to gate["id"]!!) + ("event_id" to gate["event_id"]!!))
                gates[gateId] = updated
                Reply(200, updated)
            }
            "DELETE" -> { gates.remove(gateId); Reply(200, buildJsonObject { put("id", gateId); put("deleted", true) }) }
            else -> throw Failure(405, "method not allowed")
        }
    }

    companion object {
        const val DEFAULT_SEED = "stubs/backend/seed.json"
        private val TIER_BPS = mapOf(
            "STARTER" to Commission.STARTER_BPS, "GROWTH" to Commission.GROWTH_BPS,
            "PRO" to Commission.PRO_BPS, "ENTERPRISE" to Commission.ENTERPRISE_BPS,
        )

        /** Starts a backend on 127.0.0.1:[port] (0 picks a free port) with the state in [seedFile]. */
        fun start(seedFile: File = File(DEFAULT_SEED), port: Int = 0): StubBackend =
            StubBackend(Json.parseToJsonElement(seedFile.readText()).jsonObject, port).also { it.server.start() }

        /** The seed's tenant, event and gate ids, for binding a device the way provisioning would. */
        fun seedIds(seedFile: File = File(DEFAULT_SEED)): List<String> {
            val tenant = Json.parseToJsonElement(seedFile.readText()).jsonObject["tenants"]!!.jsonArray[0].jsonObject
            val event = tenant["events"]!!.jsonArray[0].jsonObject
            return listOf(tenant.str("id"), event.str("id"), event["gates"]!!.jsonArray[0].jsonObject.str("id"))
        }
    }
}

private fun JsonObject.str(key: String): String = getValue(key).jsonPrimitive.content

fun main(args: Array<String>) {
    val backend = StubBackend.start(File(args.getOrElse(1) { StubBackend.DEFAULT_SEED }), args.getOrElse(0) { "8787" }.toInt())
    println("stub-backend: Edge API stand-in listening on ${backend.baseUrl}")
}

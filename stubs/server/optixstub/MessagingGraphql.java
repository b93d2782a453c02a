// Stand-in for the app server's messaging GraphQL operations (conversations, messages, reactions).
package optixstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Conversations and messages of the organization, kept in {@code state.store}. Every change
 * (message sent, reaction toggled, message deleted, conversation read or created) takes the next
 * number of the organization's sequence, so a client asking for the changes after the sequence it
 * holds gets exactly those. Seeded from seed.json's "conversations".
 */
final class MessagingGraphql {
    private MessagingGraphql() {
    }

    static final class Org {
        final String id;
        int sequence;
        int nextId = 1;
        final List<Conv> conversations = new ArrayList<>();

        Org(String id) {
            this.id = id;
        }

        int next() {
            return ++sequence;
        }
    }

    static final class Conv {
        String id;
        String name;
        List<Integer> users = new ArrayList<>();
        List<Integer> admins = new ArrayList<>();
        boolean group;
        boolean readOnly;
        String inboxStatus = "ACTIVE";
        int sequence;
        final List<Msg> messages = new ArrayList<>();
        final List<Event> timeline = new ArrayList<>();
    }

    static final class Msg {
        String id;
        int userId;
        String html;
        int timestamp;
        int sequence;
        boolean deleted;
        /** [reaction, userId] pairs in the order they were added. */
        final List<String[]> reactions = new ArrayList<>();
        final Set<Integer> readBy = new HashSet<>();
        JsonObject attachments;
    }

    static final class Event {
        String id;
        int timestamp;
        Integer userId;
        String description;
        int sequence;
    }

    // --- operations

    static JsonObject conversations(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        int from = intOr(variables, "conversation_sequence_from", 0);
        List<Conv> mine = new ArrayList<>();
        for (Conv conv : org.conversations) {
            if (conv.users.contains(caller.userId)) {
                mine.add(conv);
            }
        }
        List<Conv> changed = new ArrayList<>();
        for (Conv conv : mine) {
            if (conv.sequence > from) {
                changed.add(conv);
            }
        }
        changed.sort((a, b) -> Integer.compare(a.sequence, b.sequence));
        int unreadConversations = 0;
        int unreadMessages = 0;
        for (Conv conv : mine) {
            int unread = unread(conv, caller.userId);
            unreadMessages += unread;
            if (unread > 0) {
                unreadConversations++;
            }
        }
        JsonArray list = new JsonArray();
        for (Conv conv : changed) {
            list.add(conversationJson(state, org, conv, caller.userId));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", mine.size());
        result.addProperty("unread_conversation_count", unreadConversations);
        result.addProperty("unread_message_count", unreadMessages);
        result.addProperty("conversation_sequence_up_to", String.valueOf(org.sequence));
        result.add("conversations", list);
        return data("conversations", result);
    }

    /**
     * Without message_sequence_from: the newest {@code limit} messages (and the timeline from the
     * oldest of them on). With it: what changed after it. Reading marks the messages read.
     */
    static JsonObject conversation(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        Conv conv = member(org, str(variables, "conversation_id"), caller);
        boolean incremental = variables.has("message_sequence_from") && !variables.get("message_sequence_from").isJsonNull();
        int from = intOr(variables, "message_sequence_from", 0);
        List<Msg> live = new ArrayList<>();
        JsonArray deleted = new JsonArray();
        for (Msg msg : conv.messages) {
            if (!msg.deleted) {
                live.add(msg);
            } else if (incremental && msg.sequence > from) {
                deleted.add(msg.id);
            }
        }
        List<Msg> messages;
        boolean hasMore = false;
        int timelineFrom = Integer.MIN_VALUE;
        if (incremental) {
            messages = new ArrayList<>();
            for (Msg msg : live) {
                if (msg.sequence > from) {
                    messages.add(msg);
                }
            }
        } else {
            int limit = intOr(variables, "limit", 50);
            hasMore = live.size() > limit;
            messages = live.subList(Math.max(0, live.size() - limit), live.size());
            if (hasMore && !messages.isEmpty()) {
                timelineFrom = messages.get(0).timestamp;
            }
        }
        JsonArray messagesJson = new JsonArray();
        for (Msg msg : messages) {
            messagesJson.add(messageJson(msg, caller.userId));
        }
        JsonArray timeline = new JsonArray();
        for (Event event : conv.timeline) {
            if (incremental ? event.sequence > from : event.timestamp >= timelineFrom) {
                JsonObject e = typed("TimelineEntry");
                e.addProperty("event_id", event.id);
                e.addProperty("timestamp", event.timestamp);
                e.addProperty("user_id", event.userId == null ? null : String.valueOf(event.userId));
                e.addProperty("description", event.description);
                timeline.add(e);
            }
        }
        boolean read = false;
        for (Msg msg : live) {
            read |= msg.readBy.add(caller.userId);
        }
        if (read) {
            conv.sequence = org.next();
        }
        JsonArray users = new JsonArray();
        for (int userId : conv.users) {
            users.add(userJson(state, userId));
        }
        JsonObject result = new JsonObject();
        result.add("conversation", conversationJson(state, org, conv, caller.userId));
        result.addProperty("message_sequence_up_to", String.valueOf(org.sequence));
        result.add("users", users);
        result.addProperty("has_more", hasMore);
        result.add("messages", messagesJson);
        result.add("deleted_messages", deleted);
        result.add("timeline", timeline);
        return data("conversation", result);
    }

    static JsonObject send(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        Conv conv = member(org, str(variables, "conversation_id"), caller);
        if (conv.readOnly && !conv.admins.contains(caller.userId)) {
            throw new Graphql.GraphqlError("This conversation is read-only");
        }
        String html = str(variables, "message");
        if (html == null || plain(html).trim().isEmpty()) {
            throw new Graphql.GraphqlError("A message needs some text");
        }
        if (variables.has("attachment_ids") && variables.get("attachment_ids").isJsonArray()
                && variables.getAsJsonArray("attachment_ids").size() > 0) {
            throw new Graphql.GraphqlError("Unknown attachment: " + variables.getAsJsonArray("attachment_ids").get(0).getAsString());
        }
        Msg msg = new Msg();
        msg.id = "m" + org.nextId++;
        msg.userId = caller.userId;
        msg.html = html;
        msg.timestamp = (int) (System.currentTimeMillis() / 1000);
        msg.readBy.add(caller.userId);
        msg.sequence = conv.sequence = org.next();
        conv.messages.add(msg);
        JsonObject result = new JsonObject();
        result.addProperty("message_id", msg.id);
        result.addProperty("timestamp", msg.timestamp);
        result.addProperty("plaintext", plain(html));
        return data("conversationMessageSend", result);
    }

    static JsonObject toggleReaction(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        Conv conv = conversationOf(org, str(variables, "message_id"), caller);
        Msg msg = message(conv, str(variables, "message_id"));
        String reaction = str(variables, "reaction");
        String userId = String.valueOf(caller.userId);
        if (!msg.reactions.removeIf(r -> r[0].equals(reaction) && r[1].equals(userId))) {
            msg.reactions.add(new String[] {reaction, userId});
        }
        msg.sequence = conv.sequence = org.next();
        JsonObject result = new JsonObject();
        result.add("user_reactions", reactionsJson(msg));
        return data("conversationMessageReactionToggle", result);
    }

    static JsonObject delete(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        Conv conv = conversationOf(org, str(variables, "message_id"), caller);
        Msg msg = message(conv, str(variables, "message_id"));
        if (msg.userId != caller.userId && !conv.admins.contains(caller.userId)) {
            throw new Graphql.GraphqlError("Only its author or an admin can delete a message");
        }
        msg.deleted = true;
        msg.sequence = conv.sequence = org.next();
        JsonObject result = new JsonObject();
        result.addProperty("message_id", msg.id);
        return data("conversationMessageDelete", result);
    }

    /** Returns the conversation the same users have, or creates it. */
    static JsonObject commit(StubServer.State state, StubServer.User caller, JsonObject variables) {
        Org org = org(state, variables);
        Set<Integer> users = new TreeSet<>();
        users.add(caller.userId);
        for (int userId : ids(variables, "user_id")) {
            if (!state.users.containsKey(userId)) {
                throw new Graphql.GraphqlError("Unknown user: " + userId);
            }
            users.add(userId);
        }
        if (users.size() < 2) {
            throw new Graphql.GraphqlError("A conversation needs another user");
        }
        Conv conv = null;
        for (Conv c : org.conversations) {
            if (new TreeSet<>(c.users).equals(users)) {
                conv = c;
            }
        }
        if (conv == null) {
            conv = create(state, org, caller.userId, new ArrayList<>(users), str(variables, "name"),
                    (int) (System.currentTimeMillis() / 1000));
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("conversation_id", conv.id);
        JsonObject result = new JsonObject();
        result.add("conversation", conversation);
        return data("conversationCommit", result);
    }

    // --- state

    private static Org org(StubServer.State state, JsonObject variables) {
        String orgId = state.seed.getAsJsonObject("organization").get("id").getAsString();
        String asked = str(variables, "organization_id");
        if (asked != null && !asked.equals(orgId)) {
            throw new Graphql.GraphqlError("Unknown organization: " + asked);
        }
        Org org = (Org) state.store.get("messaging");
        if (org == null) {
            org = new Org(orgId);
            state.store.put("messaging", org);
            seed(state, org);
        }
        return org;
    }

    private static void seed(StubServer.State state, Org org) {
        if (!state.seed.has("conversations")) {
            return;
        }
        for (JsonElement e : state.seed.getAsJsonArray("conversations")) {
            JsonObject c = e.getAsJsonObject();
            Conv conv = create(state, org, c.get("created_by").getAsInt(), ids(c, "users"), str(c, "name"),
                    c.get("created_at").getAsInt());
            conv.admins = ids(c, "admins");
            conv.readOnly = bool(c, "is_read_only");
            conv.inboxStatus = c.has("inbox_status") ? str(c, "inbox_status") : conv.inboxStatus;
            for (JsonElement m : c.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                Msg msg = new Msg();
                msg.id = "m" + org.nextId++;
                msg.userId = o.get("user").getAsInt();
                msg.html = o.get("message").getAsString();
                msg.timestamp = o.get("timestamp").getAsInt();
                msg.readBy.add(msg.userId);
                if (o.has("reactions")) {
                    for (JsonElement r : o.getAsJsonArray("reactions")) {
                        JsonArray pair = r.getAsJsonArray();
                        msg.reactions.add(new String[] {pair.get(0).getAsString(), pair.get(1).getAsString()});
                    }
                }
                msg.attachments = o.has("attachments") ? o.getAsJsonObject("attachments") : null;
                msg.sequence = conv.sequence = org.next();
                conv.messages.add(msg);
            }
        }
    }

    private static Conv create(StubServer.State state, Org org, int creator, List<Integer> users, String name, int timestamp) {
        Conv conv = new Conv();
        conv.id = "c" + org.nextId++;
        conv.name = name;
        conv.users = users;
        conv.group = users.size() > 2;
        if (conv.group) {
            conv.admins.add(creator);
        }
        Event event = new Event();
        event.id = "e" + org.nextId++;
        event.timestamp = timestamp;
        event.userId = creator;
        event.description = fullName(state, creator) + " started the conversation";
        event.sequence = conv.sequence = org.next();
        conv.timeline.add(event);
        org.conversations.add(conv);
        return conv;
    }

    private static Conv member(Org org, String conversationId, StubServer.User caller) {
        for (Conv conv : org.conversations) {
            if (conv.id.equals(conversationId)) {
                if (!conv.users.contains(caller.userId)) {
                    throw new Graphql.GraphqlError("Not a member of conversation " + conversationId);
                }
                return conv;
            }
        }
        throw new Graphql.GraphqlError("Conversation not found: " + conversationId);
    }

    /** The conversation of a message that the caller can see. */
    private static Conv conversationOf(Org org, String messageId, StubServer.User caller) {
        for (Conv conv : org.conversations) {
            for (Msg msg : conv.messages) {
                if (msg.id.equals(messageId) && !msg.deleted) {
                    return member(org, conv.id, caller);
                }
            }
        }
        throw new Graphql.GraphqlError("Message not found: " + messageId);
    }

    private static Msg message(Conv conv, String messageId) {
        for (Msg msg : conv.messages) {
            if (msg.id.equals(messageId)) {
                return msg;
            }
        }
        throw new Graphql.GraphqlError("Message not found: " + messageId);
    }

    private static int unread(Conv conv, int userId) {
        int unread = 0;
        for (Msg msg : conv.messages) {
            if (!msg.deleted && !msg.readBy.contains(userId)) {
                unread++;
            }
        }
        return unread;
    }

    // --- JSON

    private static JsonObject conversationJson(StubServer.State state, Org org, Conv conv, int viewer) {
        JsonObject o = typed("Conversation");
        o.addProperty("conversation_id", conv.id);
        o.addProperty("organization_id", org.id);
        String name = conv.name;
        if (name == null) {
            List<String> others = new ArrayList<>();
            for (int userId : conv.users) {
                if (userId != viewer) {
                    others.add(fullName(state, userId));
                }
            }
            name = String.join(", ", others);
        }
        o.addProperty("name", name);
        JsonObject image = new JsonObject();
        image.add("url", JsonNull.INSTANCE);
        o.add("image", image);
        o.addProperty("inbox_status", conv.inboxStatus);
        o.add("users", strings(conv.users));
        o.addProperty("user_count", conv.users.size());
        o.add("group_admins", strings(conv.admins));
        Msg latest = null;
        int count = 0;
        for (Msg msg : conv.messages) {
            if (!msg.deleted) {
                latest = msg;
                count++;
            }
        }
        if (latest == null) {
            o.add("latest_message", JsonNull.INSTANCE);
        } else {
            JsonObject l = new JsonObject();
            l.addProperty("timestamp", latest.timestamp);
            l.addProperty("user_id", String.valueOf(latest.userId));
            l.addProperty("plaintext", plain(latest.html));
            o.add("latest_message", l);
        }
        o.addProperty("message_count", count);
        o.addProperty("unread_message_count", unread(conv, viewer));
        o.addProperty("is_group", conv.group);
        o.addProperty("is_read_only", conv.readOnly);
        return o;
    }

    private static JsonObject messageJson(Msg msg, int viewer) {
        JsonObject o = typed("ConversationMessage");
        o.addProperty("message_id", msg.id);
        o.addProperty("timestamp", msg.timestamp);
        o.addProperty("user_id", String.valueOf(msg.userId));
        o.addProperty("message", msg.html);
        o.addProperty("plaintext", plain(msg.html));
        o.addProperty("is_read", msg.readBy.contains(viewer));
        o.add("user_reactions", reactionsJson(msg));
        if (msg.attachments == null) {
            o.add("attachments", JsonNull.INSTANCE);
        } else {
            JsonObject a = typed("Attachments");
            int count = 0;
            String[][] kinds = {{"files", "FileData"}, {"assignments", "Assignment"}, {"bookings", "Booking"},
                {"invoices", "Invoice"}, {"plan_templates", "PlanTemplate"}, {"products", "Product"},
                {"resources", "Resource"}, {"product_sales", "ProductSale"}, {"account_plans", "AccountPlan"},
                {"accounts", "Account"}, {"issues", "Issue"}, {"tasks", "Task"}, {"tours", "Tour"}};
            for (String[] kind : kinds) {
                JsonArray items = new JsonArray();
                if (msg.attachments.has(kind[0])) {
                    for (JsonElement item : msg.attachments.getAsJsonArray(kind[0])) {
                        JsonObject typedItem = typed(kind[1]);
                        item.getAsJsonObject().entrySet().forEach(en -> typedItem.add(en.getKey(), en.getValue()));
                        items.add(typedItem);
                    }
                }
                count += items.size();
                a.add(kind[0], items);
            }
            a.addProperty("count", count);
            o.add("attachments", a);
        }
        return o;
    }

    private static JsonArray reactionsJson(Msg msg) {
        JsonArray list = new JsonArray();
        for (String[] r : msg.reactions) {
            JsonObject o = typed("ConversationMessageReaction");
            o.addProperty("reaction", r[0]);
            o.addProperty("user_id", r[1]);
            list.add(o);
        }
        return list;
    }

    private static JsonObject userJson(StubServer.State state, int userId) {
        StubServer.User user = state.users.get(userId);
        JsonObject o = typed("UserProfile");
        o.addProperty("user_id", String.valueOf(userId));
        o.addProperty("name", user == null ? "" : user.name());
        o.addProperty("surname", user == null ? "" : user.surname());
        JsonObject image = new JsonObject();
        String url = user == null ? null : user.image();
        image.addProperty("has_image", url != null);
        image.addProperty("xlarge_2x", url);
        o.add("image", image);
        return o;
    }

    private static String fullName(StubServer.State state, int userId) {
        StubServer.User user = state.users.get(userId);
        return user == null ? "Someone" : (user.name() + " " + user.surname()).trim();
    }

    /** The text of a message's HTML: tags dropped, the common entities decoded. */
    private static String plain(String html) {
        return html.replaceAll("<br\\s*/?>|</p>|</li>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").trim();
    }

    /**
     * GraphQL puts __typename on an object only where the query selects it; this stub adds it to
     * every object it builds.
     */
    private static JsonObject typed(String typename) {
        JsonObject o = new JsonObject();
        o.addProperty("__typename", typename);
        return o;
    }

    /**
     * A GraphQL response keys each field by the alias the query gives it and holds only the
     * selected subfields; here the key is fixed and every field is always sent.
     */
    private static JsonObject data(String field, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add(field, value);
        return data;
    }

    private static JsonArray strings(List<Integer> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(id -> array.add(String.valueOf(id)));
        return array;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                try {
                    ids.add(Integer.parseInt(e.getAsString()));
                } catch (NumberFormatException ex) {
                    throw new Graphql.GraphqlError("Unknown user: " + e.getAsString());
                }
            }
        }
        return ids;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        String value = str(o, key);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Graphql.GraphqlError("Not a number for " + key + ": " + value);
        }
    }
}

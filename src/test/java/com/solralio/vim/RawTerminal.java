package com.solralio.vim;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A terminal the test plays byte by byte over a socket, for what the terminal stand-in never
 * does: TIP frames (length, version 1, JSON) and EPAS frames (length, JSON) written and read as
 * the test says.
 */
public final class RawTerminal implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    public RawTerminal(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10_000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    /** Sends a TIP identification request and returns the Response of the SDK's answer. */
    public JsonObject identify(String serial, String protocolVersion) throws IOException {
        writeTip("{\"POIIdentificationRequest\":{\"Protocol\":{\"Name\":\"EPAS\",\"Version\":\"" + protocolVersion
                + "\"},\"POITerminal\":{\"POISerialNumber\":\"" + serial
                + "\",\"SubDevice\":[{\"Type\":\"Hardware\",\"ID\":\"PED\"}]}}}");
        byte[] answer = next();
        return JsonParser.parseString(new String(answer, 4, answer.length - 4, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("POIIdentificationResponse").getAsJsonObject("Response");
    }

    public void writeTip(String json) throws IOException {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[text.length + 4];
        frame[3] = 1;
        System.arraycopy(text, 0, frame, 4, text.length);
        write(frame);
    }

    /** Writes one frame: its length, then the data. */
    public void write(byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    public void writeRaw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    private byte[] readFrame() throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    /** Whether the SDK has closed the connection (keep-alives are read over). */
    public boolean closedBySdk() throws IOException {
        try {
            while (true) {
                readFrame();
            }
        } catch (java.io.EOFException | java.net.SocketException e) {
            return true;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        }
    }

    /** The next frame that is not a keep-alive. */
    public byte[] next() throws IOException {
        byte[] frame;
        do {
            frame = readFrame();
        } while (frame.length == 0);
        return frame;
    }

    /** The body of the next SaleToPOIRequest. */
    public JsonObject request() throws IOException {
        return JsonParser.parseString(new String(next(), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("SaleToPOIRequest");
    }

    /**
     * Answers a request: its header as a Response, with each pair of idChanges (header field, value)
     * put in, and the body under the category's response name.
     */
    public void respond(JsonObject request, String body, String... idChanges) throws IOException {
        JsonObject header = request.getAsJsonObject("MessageHeader").deepCopy();
        header.addProperty("MessageType", "Response");
        for (int i = 0; i < idChanges.length; i += 2) {
            header.addProperty(idChanges[i], idChanges[i + 1]);
        }
        JsonObject response = new JsonObject();
        response.add("MessageHeader", header);
        response.add(header.get("MessageCategory").getAsString() + "Response", JsonParser.parseString(body));
        JsonObject envelope = new JsonObject();
        envelope.add("SaleToPOIResponse", response);
        write(envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}

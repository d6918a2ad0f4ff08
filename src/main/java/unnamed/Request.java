/*
 * One issuer request. Each instance takes an id from IdRegistry when it is constructed, and the
 * setters then fill it in. toBytes and parse use one fixed binary layout: command ordinal, body
 * bytes, metadata version, flag, label, tag, then each filter's stage, mode and name. The id and
 * target are not serialised, so a parsed request gets a new id and a null target. wipe() zeroes
 * the body in place for use once the request is no longer needed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One request to the issuer: command, owner body, SDK metadata, filters and enrolment fields. */
public class Request {
    /**
     * Runs for every instance, including those built by parse, so every one registers a new id.
     */
    private final Integer id = IdRegistry.register();
    public Command command;
    public MessageWrapper body;
    public Metadata meta;
    private final List<Filter> items = new ArrayList<>();
    public int flag;
    public String label;
    public Value tag;
    public CharSequence target;

    public Integer id() {
        return this.id;
    }

    public List<Filter> items() {
        return this.items;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setBody(MessageWrapper body) {
        this.body = body;
    }

    public void setMeta(Metadata meta) {
        this.meta = meta;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLabel(CharSequence label) {
        // The label must be non-null, since it is converted to a String here.
        this.label = label.toString();
    }

    public void setTag(Value tag) {
        this.tag = tag;
    }

    public void setTarget(CharSequence target) {
        this.target = target;
    }

    public void wipe() {
        // Zeroes the body array in place, so any holder of the same array also sees zeros. The
        // body must already be set.
        Arrays.fill(this.body.bytes, (byte) 0);
        this.target = null;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Stored as an ordinal, so reordering Command's constants changes the meaning of bytes
        // already saved.
        out.writeInt(this.command.ordinal());
        ByteEncoder.write(out, this.body.bytes);
        out.writeInt(this.meta.version);
        out.writeInt(this.flag);
        ByteEncoder.write(out, this.label == null ? null : this.label.getBytes(StandardCharsets.UTF_8));
        ByteEncoder.write(out, this.tag == null ? null : this.tag.content);
        out.writeInt(this.items.size());
        for (Filter filter : this.items) {
            // The stage goes out through its int name() and comes back through Stage.of.
            out.writeInt(filter.stage.name());
            // A null mode is written as -1, and parse turns any negative value back into null.
            out.writeInt(filter.mode == null ? -1 : filter.mode.ordinal());
            ByteEncoder.write(out, filter.name == null ? null : filter.name.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    public static Request parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Request request = new Request();
        // An ordinal outside Command's range throws ArrayIndexOutOfBoundsException.
        request.command = Command.values()[in.readInt()];
        request.body = new MessageWrapper();
        request.body.bytes = ByteEncoder.read(in);
        // Only the metadata version is stored, so the metadata is rebuilt from that number alone.
        request.meta = new Metadata(in.readInt());
        request.flag = in.readInt();
        byte[] label = ByteEncoder.read(in);
        request.label = label == null ? null : new String(label, StandardCharsets.UTF_8);
        byte[] tag = ByteEncoder.read(in);
        request.tag = tag == null ? null : new Value(tag);
        // A filter count of zero or less leaves the list empty.
        for (int i = in.readInt(); i > 0; i--) {
            Filter filter = new Filter();
            filter.setStage(Stage.of(in.readInt()));
            int mode = in.readInt();
            filter.setMode(mode < 0 ? null : Mode.values()[mode]);
            byte[] name = ByteEncoder.read(in);
            filter.setName(name == null ? null : new String(name, StandardCharsets.UTF_8));
            request.items.add(filter);
        }
        return request;
    }
}

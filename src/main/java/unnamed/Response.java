/*
 * An issuer reply holding a status code and a list of elements. toBytes writes the status, the
 * element count, then each element through Element.write. parse reads the same layout back with
 * Element.read, so those two methods fix the element format.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An issuer's answer: a status code and its elements. */
public class Response {
    public int status;
    public final List<Element> elements = new ArrayList<>();

    public Box status() {
        // Each call wraps the current status in a new Box.
        return new Box(this.status);
    }

    public Iterable<Element> elements() {
        return this.elements;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(this.status);
        out.writeInt(this.elements.size());
        for (Element element : this.elements) {
            element.write(out);
        }
        return bytes.toByteArray();
    }

    public static Response parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Response response = new Response();
        response.status = in.readInt();
        // A count of zero or less leaves the elements empty.
        for (int i = in.readInt(); i > 0; i--) {
            response.elements.add(Element.read(in));
        }
        return response;
    }
}

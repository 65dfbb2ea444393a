/*
 * Makes a java.net.HttpCookie storable through Java serialization, since HttpCookie is not
 * Serializable itself. writeObject writes each cookie attribute in a fixed order, and readObject
 * reads them back in the same order into a new client cookie. getCookie returns that rebuilt
 * cookie after deserialization, or the wrapped one before it.
 */
package appfor.city.classes.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable
{

    // the HttpCookie to serialize
    private final transient HttpCookie cookie;

    // the client HttpCookie associated with this serialized cookie
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie)
    {
        this.cookie = cookie;
    }

    /**
     * @return the deserialized client HttpCookie if present, otherwise the wrapped cookie.
     */
    public HttpCookie getCookie()
    {
        HttpCookie httpCookie = cookie;
        if (clientCookie != null) {
            httpCookie = clientCookie;
        }
        return httpCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Both fields are transient, so default serialization writes nothing and these explicit
        // writes carry the cookie. Their order and types must match readObject exactly, or the
        // fields will be read into the wrong setters.
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // The final cookie field can't be assigned here, so the data goes into clientCookie and
        // cookie stays null after deserialization. The HttpCookie constructor throws
        // IllegalArgumentException for an invalid or reserved name.
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }

    /**
     * Keeping this value fixed lets streams written earlier still deserialize; changing it makes
     * them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6374381323722046732L;
}

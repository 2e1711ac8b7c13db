// A plain stand-in for the data engine, a native process that can't be had here: it listens where
// the settings name the data engine (127.0.0.1:27042, vizqlserver.extract.connection.port), so that
// DataEngineService.pingDataengine finds it, and closes each connection it accepts. It holds no
// extracts and answers no queries. Start: java stubs/dataengine/DataEngineStandIn.java [port]
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DataEngineStandIn {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27042;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            server.setReuseAddress(true);
            System.out.println("data engine stand-in on 127.0.0.1:" + port);
            while (true) {
                try (Socket connection = server.accept()) {
                    connection.getInputStream();
                }
            }
        }
    }
}

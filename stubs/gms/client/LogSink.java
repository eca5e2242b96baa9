// Stand-in for the play-services-games-v2 log sink type (internal, a marker).
package gms.client;

public interface LogSink {
}

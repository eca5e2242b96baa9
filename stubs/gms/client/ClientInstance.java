// Stand-in for the play-services-games-v2 client instance type that ClientHolder shares (internal).
package gms.client;

public interface ClientInstance {
}

// Stand-in for firebase-encoders-proto ProtoEnum (shrunk name c_2; g = getNumber).
package o5;

public interface c_2 {
    int g();
}

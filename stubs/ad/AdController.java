package ad;

/**
 * Stand-in for the outside ad-controller library the app starts at launch, which this machine
 * cannot reach; starting it does nothing here.
 */
public interface AdController {
    void start();
}

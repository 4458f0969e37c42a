package ralbelor.appMagic.abs;

/**
 * Presenter contract whose single start() call begins its work.
 */
public interface BasePresenter {

    void start();
}

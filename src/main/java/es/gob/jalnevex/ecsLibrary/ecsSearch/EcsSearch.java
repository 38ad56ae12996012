/*
 * Holds two totals from a size query: how many objects matched and their combined size, both zero
 * until set.
 */
package es.gob.jalnevex.ecsLibrary.ecsSearch;

public class EcsSearch {

  private long totalObject;
  private long totalTamanioObject;

  public long getTotalObject() {
    return totalObject;
  }

  public void setTotalObject(long numeroObjeto) {
    this.totalObject = numeroObjeto;
  }

  public long getTotalTamanioObject() {
    return totalTamanioObject;
  }

  public void setTotalTamanioObject(long tamanioTotalObject) {
    this.totalTamanioObject = tamanioTotalObject;
  }

}
